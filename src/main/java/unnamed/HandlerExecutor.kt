package unnamed

import android.os.Handler
import java.util.concurrent.Executor

/** A simple [Executor] that posts onto the provided [Handler]. */
open class HandlerExecutor(val handler: Handler) : Executor {
    /**
     * Runs command on the handler's thread. The post result is ignored, so a quitting looper drops
     * it silently.
     */
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
