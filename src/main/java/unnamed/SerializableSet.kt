/*
 * A mutable set whose elements are the keys of a backing lz1 store, with each operation delegated
 * to it. build returns the set itself, or a shared empty instance when it has no elements. Java
 * serialization writes a SetSerializer in its place.
 */
package unnamed

import java.io.NotSerializableException
import java.io.Serializable

class SerializableSet<E>(private val backing: lz1<E, *>) :
    b3<E>(), MutableSet<E>, Serializable {
    constructor() : this(lz1<E, Nothing>())

    constructor(i: Int) : this(lz1<E, Nothing>(i))


    @Throws(NotSerializableException::class)
    private fun writeReplace(): Any {
        if (!backing.D()) {
            throw NotSerializableException("The set cannot be serialized while it is being built.")
        }
        return SetSerializer(this, 1)
    }


    override fun a(): Int {
        return backing.size
    }

    override fun add(element: E): Boolean {
        // Reports success when backing.j returns a non-negative result.
        return backing.j(element) >= 0
    }

    override fun addAll(elements: Collection<E>): Boolean {
        // The bulk operations call backing.m() before the inherited implementation.
        backing.m()
        return super.addAll(elements)
    }


    fun build(): Set<E> {
        backing.l()
        // An empty set returns the shared EMPTY instance rather than this.
        return if (size > 0) this else EMPTY
    }


    override fun clear() {
        backing.clear()
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return backing.E()
    }

    override fun remove(element: E): Boolean {
        return backing.N(element)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.m()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.m()
        return super.retainAll(elements)
    }

    companion object {
        private val EMPTY: SerializableSet<Nothing> = SerializableSet<Nothing>(
            lz1.n.e()
        )
    }
}
