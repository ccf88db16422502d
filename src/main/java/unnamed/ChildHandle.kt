/*
 * Links a job to its parent context: invoking it cancels the child, while child failures are
 * passed to the parent.
 */
package unnamed

class ChildHandle(val job: JobImpl) : JobNode(), NodeLink {
    override fun invoke(cause: Throwable?) {
        job.cancelChild(parentContext())
    }

    override fun childCancelled(cause: Throwable): Boolean = parentContext().onChildCancelled(cause)

    override val parent: TreeContext
        get() = parentContext()
}
