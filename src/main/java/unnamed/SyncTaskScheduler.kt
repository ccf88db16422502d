package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs the data sync tasks one after another on the main thread: a task starts when the one
 * before it tells this scheduler, its finish listener, that it is done.
 */
class SyncTaskScheduler private constructor() : FinishListener {
    private val logger = Logger.tag("SyncTask/SyncTaskScheduler")
    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<BaseTask>()
    private var running: BaseTask? = null

    fun submit(task: BaseTask) {
        handler.post {
            queue.addLast(task)
            if (running == null) startNext()
        }
    }

    override fun onFinish() {
        handler.post {
            logger.log(3, "任务完成 : $running")
            running = null
            startNext()
        }
    }

    private fun startNext() {
        val task = queue.removeFirstOrNull() ?: return
        running = task
        logger.log(3, "开始任务 : $task")
        task.start()
    }

    companion object {
        private val shared by lazy { SyncTaskScheduler() }

        @JvmStatic
        fun getInstance(): SyncTaskScheduler = shared
    }
}
