// Uses the standard library's internal coroutine classes and debug probe.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Builds a coroutine that has not started yet and has no interceptor. Running it calls this
 * suspend lambda with receiver and reports the outcome to completion. Compiled suspend lambdas
 * extend BaseContinuationImpl and provide their own create. Any other suspend function object is
 * wrapped in a small three-state machine.
 */
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // The debug probe may return a different continuation, and that one is used as the completion
    // from here on.
    val probedCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl)
        create(receiver, probedCompletion)
    else {
        val context = probedCompletion.context
        if (context === EmptyCoroutineContext)
            // RestrictedContinuationImpl only accepts EmptyCoroutineContext, so this branch covers
            // that case and ContinuationImpl covers the rest.
            object : RestrictedContinuationImpl(probedCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // The first resume starts the body. getOrThrow rethrows a failure passed
                        // to that resume. A value returned directly completes the coroutine.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>)
                                .invoke(receiver, this as Continuation<T>)
                        }
                        // Reached if the body suspended; the value it later resumes with becomes
                        // the result. Any resume after this throws.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(probedCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // Same state machine as above, carrying a non-empty context.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>)
                                .invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Wraps this in a pass-through continuation with the same context. That continuation hands a
 * success straight on and rethrows a failure.
 */
internal fun <T> Continuation<T>.wrapForResult(): Continuation<T> {
    val context = this.context
    return if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(this@wrapForResult as Continuation<Any?>) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        } as Continuation<T>
    else
        object : ContinuationImpl(this@wrapForResult as Continuation<Any?>, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        } as Continuation<T>
}

internal fun <T> Continuation<T>.unwrapIntercepted(): Continuation<T> {
    val continuationImpl = this as? ContinuationImpl ?: return this
    // Returns the interceptor-wrapped continuation for ContinuationImpl instances and this
    // unchanged for any other type.
    return (continuationImpl.intercepted() as Continuation<T>?) ?: this
}

public fun <R, T> (suspend R.() -> T).callSuspend(
    receiver: R,
    completion: Continuation<T>
): Any? {
    val wrappedCompletion = probeCoroutineCreated(completion).wrapForResult()
    // Runs the lambda at once on the calling thread. The return is either its result or the
    // suspension marker, in which case the wrapped completion receives the value later.
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, wrappedCompletion)
}
