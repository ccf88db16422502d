/*
 * Helpers for building lists through BuildableList, copying arrays into Object arrays, creating
 * one-element lists and clearing an array slot. A list from createBuilder or
 * createBuilderWithCapacity must be passed to build to get its result.
 */
package unnamed

import java.util.Arrays
import java.util.Collections

/**
 * Throws ClassCastException when the list did not come from createBuilder or
 * createBuilderWithCapacity.
 */
internal fun <E> build(builder: List<E>): List<E> {
    @Suppress("UNCHECKED_CAST")
    return (builder as BuildableList<E>).build()
}

internal fun <T> copyToArrayOfAny(
    elements: Array<out T>,
    isVarargs: Boolean
): Array<out Any?> {
    // The array is reused only when it is a varargs array whose runtime class is exactly Object[];
    // for example, a String[] is copied, so the result can hold any element type.
    return if (isVarargs && elements.javaClass == Array<Any?>::class.java) {
        elements
    } else {
        // Makes a new Object[] of the same length, so later writes to the result do not touch the
        // caller's array.
        Arrays.copyOf(
            elements,
            elements.size,
            Array<Any?>::class.java
        )
    }
}

internal inline fun <E> createBuilder(): List<E> {
    return BuildableList()
}

internal inline fun <E> createBuilderWithCapacity(capacity: Int): List<E> {
    return BuildableList(capacity)
}

/**
 * The returned list is read-only; add or set on it throws UnsupportedOperationException.
 */
internal inline fun <T> singletonList2(element: T): List<T> {
    return Collections.singletonList(element)
}

internal fun <T> clearAt(index: Int, array: Array<T?>): Array<T?> {
    // An index at or past the end is ignored and the array comes back unchanged; a negative index
    // passes this check and the array access throws ArrayIndexOutOfBoundsException.
    if (index < array.size) {
        array[index] = null
    }
    return array
}
