/*
 * Exposes an enum entries array as a read-only list whose lookups go by ordinal; serialization
 * swaps in EnumListSerialForm through writeReplace.
 */
package unnamed

import java.io.Serializable

/**
 * Read-only list over an enum's entries; serialized through [EnumListSerialForm].
 */
class EnumEntriesList<T : Enum<T>>(
    val entries: Array<T>,
) : BaseReadOnlyList<T>(),
    EnumValueList<T>,
    Serializable {
    override val size: Int
        get() = entries.size

    /**
     * An element counts as present only if the slot at its ordinal holds that same instance, so
     * lookup takes constant time and a constant with an in-range ordinal but a different identity
     * is rejected.
     */
    private fun containsElement(element: T) = entries.getOrNull(element.ordinal) === element

    final override fun contains(element: T): Boolean {
        if (element !is Enum<*>) return false
        return containsElement(element)
    }

    override fun get(index: Int): T {
        BaseReadOnlyList.Companion.checkElementIndex(index, entries.size)
        return entries[index]
    }

    private fun ordinalIndexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) !== element) -1 else ordinal
    }

    private fun indexOfElement(element: T): Int = indexOf(element)

    final override fun indexOf(element: T): Int {
        if (element !is Enum<*>) return -1
        return ordinalIndexOf(element)
    }

    final override fun lastIndexOf(element: T): Int {
        if (element !is Enum<*>) return -1
        // Reuses indexOf, since the ordinal lookup can only ever yield one index.
        return indexOfElement(element)
    }

    private fun writeReplace(): Any = EnumListSerialForm(entries)
}
