package unnamed

import kotlinx.coroutines.DisposableHandle

/**
 * Handle of a child that can report its cancellation to its parent.
 */
interface ChildJob : DisposableHandle {
    /**
     * The parent that this child reports its cancellation to.
     */
    val parent: TreeContext?
    fun childCancelled(cause: Throwable): Boolean
}
