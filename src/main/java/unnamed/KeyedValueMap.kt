/*
 * A read-only map that adds a nullable single-key lookup.
 */
package unnamed

interface KeyedValueMap<K, V> : Map<K, V> {
    fun lookup(key: K): V?
}
