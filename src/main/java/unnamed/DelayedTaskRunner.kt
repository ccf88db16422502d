package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs tasks on the main thread after a delay; it is the tasks' finish listener and logs their
 * end.
 */
class DelayedTaskRunner private constructor() : FinishListener {
    private val handler = Handler(Looper.getMainLooper())
    private val logger = Logger.tag("DelayedTaskRunner")

    fun postDelayed(task: BaseTask, delayMillis: Long) {
        logger.log(3, "${task.name()} in $delayMillis ms")
        handler.postDelayed({ task.start() }, delayMillis)
    }

    override fun onFinish() {
        logger.log(3, "task finished")
    }

    companion object {
        private val shared by lazy { DelayedTaskRunner() }

        @JvmStatic
        fun getInstance(): DelayedTaskRunner = shared
    }
}
