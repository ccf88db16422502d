/*
 * Lazily asks the context's ContinuationInterceptor to wrap this continuation and caches the
 * result, so interception happens at most once per instance. releaseIntercepted hands that wrapper
 * back and leaves a completed marker in the cache. The one-argument constructor borrows the
 * context of completion, and reading context throws if none was supplied.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.CompletedContinuation

abstract class InterceptedContinuation : BaseContinuationImpl {
    constructor(completion: Continuation<Any?>?, coroutineContext: CoroutineContext?) : super(
        completion
    ) {
        _context = coroutineContext
    }

    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = _context!!
    private val _context: CoroutineContext?

    @Transient
    private var resultContinuation: Continuation<Any?>? = null

    fun intercepted(): Continuation<Any?> =
        resultContinuation
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { resultContinuation = it }

    override fun releaseIntercepted() {
        val result = resultContinuation
        // Skips the release when intercepted() never ran or no interceptor wrapped this.
        if (result != null && result !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(result)
        }
        resultContinuation = CompletedContinuation
    }
}
