/*
 * Declares a continuation that can be resumed with a cancellation callback, resumed without
 * dispatching on a given dispatcher, or resumed in two steps, where tryResume returns a value that
 * completeResume then takes as its token.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher

public interface CancellableContinuation<in T> : Continuation<T> {

    public fun d(): Boolean

    public fun invokeOnCancellation(handler: (cause: Throwable?) -> Unit)

    public fun CoroutineDispatcher.resumeUndispatched(value: T)

    public fun resume(value: T, onCancellation: ((cause: Throwable) -> Unit)?)

    public fun tryResume(value: T, idempotent: Any?, onCancellation: ((cause: Throwable) -> Unit)?): Any?

    public fun completeResume(token: Any)
}
