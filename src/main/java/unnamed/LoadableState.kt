/*
 * Coroutine context element that carries a mutable loaded flag, found in a context through its Key
 * companion.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LoadableState : AbstractCoroutineContextElement(Key) {
    @JvmField
    var loaded: Boolean = false

    companion object Key : CoroutineContext.Key<LoadableState>
}
