package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * 这个 Coroutine 只带有错误处理功能
 */
open class ErrorHandlingCoroutine(context: CoroutineContext, active: Boolean) :
    w0<Unit>(context, true, active) {

    /**
     * Returns true after passing the exception and context to lg0.a.
     */
    override fun W(exception: Throwable): Boolean {
        lg0.a(context, exception)
        return true
    }
}
