package unnamed

import java.util.Collections

/**
 * Only sets from createSetBuilder work here; any other Set throws ClassCastException.
 */
fun <E> build(builder: Set<E>) = (builder as SerializableSet<E>).build()

fun <E> createSetBuilder(): Set<E> = SerializableSet()

fun <E> createSetBuilderWithCapacity(capacity: Int): Set<E> = SerializableSet(capacity)

/**
 * Returns a set containing only the specified object.
 * The returned set is serializable.
 */
fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)
