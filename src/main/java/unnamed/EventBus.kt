package unnamed

/**
 * In-app events between screens and view models, and the queue that runs watch tasks one at a
 * time.
 */
class EventBus private constructor() : FinishListener {

    private val tasks = ArrayDeque<BaseTask>()
    private var running: BaseTask? = null

    /** Runs the watch task once those started before it finished (it calls onFinish then). */
    @Synchronized
    fun startTask(task: BaseTask) {
        tasks.addLast(task)
        if (running == null) runNext()
    }

    @Synchronized
    override fun onFinish() {
        running = null
        runNext()
    }

    private fun runNext() {
        val task = tasks.removeFirstOrNull() ?: return
        running = task
        task.start()
    }

    fun interface Listener {
        fun onEventReceived(bt: AppEvent)
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
