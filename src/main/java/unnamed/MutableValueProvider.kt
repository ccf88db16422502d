/*
 * A StateFlow that is also a ValueHolder, redeclaring value as writable.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

interface MutableValueProvider<T> : StateFlow<T>, ValueHolder<T> {
    override var value: T
}
