/*
 * A shared handle that does nothing: dispose is empty, it has no parent, and it refuses every
 * child cancellation by returning false.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

public object NonDisposableHandle : DisposableHandle, ChildJob {
    override val parent: Job? get() = null
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun dispose() {}
    override fun toString(): String = "NonDisposableHandle"
}
