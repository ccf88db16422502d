/*
 * Implements yield with suspendCoroutineUninterceptedOrReturn. If the intercepted continuation is
 * not a bp0, it returns Unit without suspending. Otherwise it branches on cont.d.G0 to decide how
 * the continuation is resumed.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspends and hands the current continuation back to its dispatcher.
 */
public suspend fun yield(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
    val context = uCont.context
    lq1.e(context)
    // This cast failing means the call finishes at once with no suspension.
    val cont = uCont.intercepted() as? bp0 ?: return@sc Unit
    if (cont.d.G0(context)) {
        cont.p(context, Unit)
    } else {
        val yieldContext = gj4()
        cont.p(context + yieldContext, Unit)
        // Only on this path can the call return Unit instead of COROUTINE_SUSPENDED, depending on
        // cp0.d.
        if (yieldContext.b) {
            return@sc if (cp0.d(cont)) COROUTINE_SUSPENDED else Unit
        }
    }
    COROUTINE_SUSPENDED
}
