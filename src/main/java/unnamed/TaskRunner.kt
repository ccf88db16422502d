package unnamed

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs short named jobs off the main thread. A job that throws is logged under its name and
 * does not stop later jobs.
 */
object TaskRunner {

    private val logger = Logger.tag("TaskRunner")

    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "TaskRunner").apply { isDaemon = true }
    }

    fun execute(name: String, block: () -> Unit) {
        executor.execute {
            try {
                block()
            } catch (e: Exception) {
                logger.log(Log.ERROR, "$name 执行异常", e)
            }
        }
    }
}
