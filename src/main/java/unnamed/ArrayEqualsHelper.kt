/*
 * Decides whether two object arrays are equal by their contents rather than their identity. It
 * walks them element by element and recurses into nested object arrays. Primitive arrays are
 * compared by their contents, four further types by a helper of their own, and anything else by
 * equals. It lives as one static method on the companion, so Java callers can reach it without an
 * instance.
 */
package unnamed

public open class ArrayEqualsHelper : hf() {
    public companion object {
        @JvmStatic
        public fun <T> deepEquals(array1: Array<out T>?, array2: Array<out T>?): Boolean {
            // A single reference on both sides, including two nulls, is equal without reading any
            // element.
            if (array1 === array2) {
                return true
            }
            // Past the identity check, exactly one null side means unequal.
            if (array1 == null || array2 == null) {
                return false
            }
            val length1 = array1.size
            val length2 = array2.size
            // Lengths are compared before any element is read, so [1] against [1, 2] returns false
            // at once.
            if (length1 != length2) {
                return false
            }
            for (index in 0 until length1) {
                val any1 = array1[index]
                val any2 = array2[index]
                // The same element instance at a position, or null on both sides, needs no deeper
                // check.
                if (any1 === any2) {
                    continue
                }
                if (any1 == null || any2 == null) {
                    return false
                }
                // We know 'any1' and 'any2' are not null at this point.
                if (any1 is Array<*> && any2 is Array<*>) {
                    // Nested object arrays recurse, so arrayOf(arrayOf(1)) equals a separately
                    // built arrayOf(arrayOf(1)) although the inner arrays are distinct objects.
                    if (!deepEquals(any1, any2)) {
                        return false
                    }
                    // Skips the final equals fallback, which would compare the two nested arrays
                    // by identity.
                    continue
                } else if (any1 is ByteArray && any2 is ByteArray) {
                    // Each primitive branch matches only when both elements are arrays of the same
                    // primitive type. A ByteArray paired with an IntArray falls through to the
                    // final equals check.
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is ShortArray && any2 is ShortArray) {
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is IntArray && any2 is IntArray) {
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is LongArray && any2 is LongArray) {
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is FloatArray && any2 is FloatArray) {
                    // On the JVM this compares floats by their bit patterns, so NaN equals NaN
                    // while 0.0f and -0.0f differ; the DoubleArray branch below behaves the same
                    // way.
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is DoubleArray && any2 is DoubleArray) {
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is CharArray && any2 is CharArray) {
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is BooleanArray && any2 is BooleanArray) {
                    if (!any1.contentEquals(any2)) {
                        return false
                    }
                } else if (any1 is y44 && any2 is y44) {
                    // When both elements are of one of these four types, their l() results go to a
                    // different w44 method for each type.
                    if (!w44.c(any1.l(), any2.l())) {
                        return false
                    }
                } else if (any1 is f54 && any2 is f54) {
                    if (!w44.a(any1.l(), any2.l())) {
                        return false
                    }
                } else if (any1 is a54 && any2 is a54) {
                    if (!w44.b(any1.l(), any2.l())) {
                        return false
                    }
                } else if (any1 is c54 && any2 is c54) {
                    if (!w44.d(any1.l(), any2.l())) {
                        return false
                    }
                } else if (any1 != any2) {
                    return false
                }
            }
            // Reached only when every position matched.
            return true
        }
    }
}
