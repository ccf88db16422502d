package unnamed

/**
 * Runs the data sync tasks one after another: a task starts when the one before it tells this
 * scheduler, its finish listener, that it is done (on whatever thread it ends).
 */
class SyncTaskScheduler private constructor() : FinishListener {
    private val logger = Logger.tag("SyncTask/SyncTaskScheduler")
    private val queue = ArrayDeque<BaseTask>()
    private var running: BaseTask? = null

    fun submit(task: BaseTask) {
        synchronized(this) { queue.addLast(task) }
        startNext()
    }

    override fun onFinish() {
        synchronized(this) {
            logger.log(3, "任务完成 : $running")
            running = null
        }
        startNext()
    }

    private fun startNext() {
        val task = synchronized(this) {
            if (running != null) return
            queue.removeFirstOrNull()?.also { running = it }
        } ?: return
        logger.log(3, "开始任务 : $task")
        task.start()
    }

    companion object {
        private val shared by lazy { SyncTaskScheduler() }

        @JvmStatic
        fun getInstance(): SyncTaskScheduler = shared
    }
}
