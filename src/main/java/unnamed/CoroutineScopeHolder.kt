/*
 * Turns a coroutine context into a closable scope; closing cancels that context, and with it every
 * coroutine launched in this scope.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class CoroutineScopeHolder(coroutineContext: CoroutineContext) : CoroutineScope, AutoCloseable {

    constructor(coroutineScope: CoroutineScope) : this(coroutineScope.coroutineContext) {
    }

    override val coroutineContext: CoroutineContext = coroutineContext

    override fun close() {
        coroutineContext.cancel()
    }
}
