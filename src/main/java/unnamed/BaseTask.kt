package unnamed

/**
 * A task run by a runner: start() does the work and tells finishListener once it is done.
 */
abstract class BaseTask(val finishListener: FinishListener) {

    abstract fun name(): String

    abstract fun start()

    /** Whether the task may be queued again while an earlier run of it is pending. */
    open fun isRepeatable(): Boolean = false

    override fun toString(): String = name()
}
