package unnamed

/**
 * Redeclares value as var, so state is both readable and writable.
 */
interface MutableValueProvider<T> : StateFlow<T>, ValueHolder<T> {
    override var value: T
}
