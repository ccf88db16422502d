package unnamed

/**
 * Holds values stored under a [Key].
 */
abstract class ContextHolder {

    internal val extras = mutableMapOf<Key<*>, Any>()

    interface Key<T>

    /**
     * retrieves the value that's stored with the given [Key]
     */
    abstract operator fun <T : Any> get(key: Key<T>): T?

    /**
     * a context holder that doesn't hold any values
     */
    object EmptyContext : ContextHolder() {
        // Returns null for every key, so a lookup on this context never finds a value.
        override fun <T : Any> get(key: Key<T>) = null
    }
}
