/*
 * Binary search over a sorted IntArray slice, plus a lookup that turns a position into an index.
 */
package unnamed

public fun IntArray.binarySearch(element: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        // ushr keeps the midpoint correct even when low + high overflows Int.
        val mid = (low + high).ushr(1)
        val midVal = get(mid)

        if (midVal < element)
            low = mid + 1
        else if (midVal > element)
            high = mid - 1
        else
            return mid
    }
    // A miss returns -(insertionPoint + 1), which is always negative, even for insertion point 0.
    return -(low + 1)
}


/**
 * Example: if x() holds [3, 5, 8], position 4 searches for 5 and finds index 1. Position 5
 * searches for 6, gets -3, and inv() turns that into insertion point 2. This needs x() sorted over
 * 0 until y().size.
 */
fun yf3.indexOfPosition(position: Int): Int {
    val index = x().binarySearch(position + 1, 0, y().size)
    if (index < 0) {
        return index.inv()
    }
    return index
}
