/*
 * Converts between Result and a raw state value. A success is stored as the bare value, a failure
 * as FailureState holding its throwable, and recoverResult turns that back into a Result. The cont
 * arguments are never read.
 */
package unnamed

import kotlin.coroutines.Continuation

@PublishedApi
@Suppress("UNCHECKED_CAST")
internal fun <T> recoverResult(result: Any?, cont: Continuation<T>): Result<T> {
    return if (result is FailureState) {
        Result.failure(result.cause)
    } else Result.success(result as T)
}

@PublishedApi
internal fun <T> toResultState(result: Result<T>, cont: CancellableCall<*>): Any? {
    val exception = result.exceptionOrNull()
    return if (exception == null) result.getOrNull() else FailureState(exception)
}

internal fun <T> Result<T>.toResultStateOnCancel(
    onCancellation: ((Throwable) -> Unit)? = null,
): Any? {
    return when (val exception = exceptionOrNull()) {
        // A success value is wrapped in OnCancelState only when a cancellation handler is given;
        // otherwise it stays the bare value.
        null -> if (onCancellation != null) OnCancelState(getOrNull(), onCancellation) else getOrNull()
        else -> FailureState(exception)
    }
}
