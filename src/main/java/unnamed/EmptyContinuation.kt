/*
 * A Continuation with an empty coroutine context that discards every result it is resumed with,
 * including failures, so exceptions handed to it are dropped without a trace.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 忽略所有结果的空 Continuation
 */
object EmptyContinuation : Continuation<Any?> {
    override val context: CoroutineContext = EmptyCoroutineContext

    override fun resumeWith(result: Result<Any?>) {
        // ignore
    }
}
