/*
 * Coroutine context key for an element subtype: it keeps the root key of any key chain, matches
 * itself or that root, and narrows elements through safeCast.
 */
package unnamed

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class AbstractKey<B : Element, E : B>(
    baseKey: Key<B>,
    private val safeCast: (element: Element) -> E?
) : Key<E> {
    public val topKey: Key<*> = (baseKey as? AbstractKey<B, *>)?.topKey ?: baseKey

    public fun isSubKey(key: Key<*>): Boolean = key === this || topKey === key

    /**
     * Casts the specified [element] to this key's element type.
     */
    public fun tryCast(element: Element): E? = safeCast(element)
}
