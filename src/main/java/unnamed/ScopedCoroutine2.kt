/*
 * Creates the block's coroutine unintercepted at construction, with this object as receiver and
 * completion. The coroutine is handed to startCancellable only when cancelScope runs.
 */
package unnamed

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.CoroutineScope

class ScopedCoroutine2(context: CoroutineContext2, block: suspend CoroutineScope.() -> Unit) : ErrorHandlingCoroutine(context, false) {
private val deferred = block.createCoroutineUnintercepted(this, this)

    override fun cancelScope() {
        startCancellable(deferred, this)
    }
}
