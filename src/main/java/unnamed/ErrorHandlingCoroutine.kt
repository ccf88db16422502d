/*
 * A coroutine with a Unit result whose only added behavior is sending an uncaught failure to
 * handleCoroutineException. That routes it to the context's CoroutineExceptionHandler or the
 * global fallback, and returning true marks the failure as handled.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/**
 * 这个 Coroutine 只带有错误处理功能
 */
@OptIn(InternalCoroutinesApi::class)
open class ErrorHandlingCoroutine(context: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(context, true, active) {

    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}
