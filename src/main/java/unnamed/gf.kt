/*
 * Helpers over an ef storage: a hands it a fresh IntArray and null array of the given size, b and
 * c locate an index for a hash and element, and d runs c for null at hash 0.
 */
package unnamed

import java.util.ConcurrentModificationException

fun <E> a(storage: ef<E>, size: Int) {
    storage.i(IntArray(size))
    storage.h(arrayOfNulls(size))
}

fun <E> b(storage: ef<E>, hash: Int): Int {
    return try {
        // An IndexOutOfBoundsException from ef0.a is rethrown as ConcurrentModificationException.
        ef0.a(storage.d(), storage.f(), hash)
    } catch (e: IndexOutOfBoundsException) {
        throw ConcurrentModificationException()
    }
}

fun <E> c(storage: ef<E>, element: Any?, hash: Int): Int {
    val size = storage.f()
    if (size == 0) return -1

    val index = b(storage, hash)
    if (index < 0) return index
    if (element == storage.c()[index]) return index

    // Search forward for the same hash value
    var next = index + 1
    // Example: size 8, b returns 3 and only slots 3 to 5 hold this hash; with no equal element,
    // the result is (6).inv() = -7.
    while (next < size && storage.d()[next] == hash) {
        if (element == storage.c()[next]) return next
        next++
    }
    // Search backward for the same hash value
    for (prev in index - 1 downTo 0) {
        if (storage.d()[prev] != hash) break
        if (element == storage.c()[prev]) return prev
    }

    // No match found, return insertion point
    return next.inv()
}

fun <E> d(storage: ef<E>): Int {
    return c(storage, null, 0)
}
