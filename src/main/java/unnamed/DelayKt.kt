/*
 * Suspends the caller for a number of milliseconds using the object found in the coroutine
 * context. It returns at once for zero or negative times and never resumes on its own for
 * Long.MAX_VALUE.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun delay(timeMillis: Long) {
    if (timeMillis <= 0) return // don't delay
    return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
        // for Long.MAX_VALUE nothing is scheduled, so it waits until cancelled
        if (timeMillis < Long.MAX_VALUE) {
            cont.context.getDelayOrDefault().l(timeMillis, cont)
        }
    }
}

/**
 * Uses the context's interceptor when it is an nl0, and otherwise the object returned by pj0.a().
 */
fun CoroutineContext.getDelayOrDefault(): nl0 {
    return get(ContinuationInterceptor) as? nl0 ?: pj0.a()
}
