/*
 * Compares and formats Int and Long values as unsigned. Flipping the sign bit with xor maps
 * unsigned order onto signed order: -1, the largest unsigned value, becomes the largest signed
 * one.
 */
package unnamed

internal object UnsignedUtil {
    @JvmStatic
    fun compareUnsignedLong(x: Long, y: Long): Int {
        return (x xor Long.MIN_VALUE).compareTo(y xor Long.MIN_VALUE)
    }

    /** Compare two `int` values treating them as unsigned values. */
    @JvmStatic
    fun compareUnsignedInt(i1: Int, i2: Int): Int {
        return (i1 xor Int.MIN_VALUE).compareTo(i2 xor Int.MIN_VALUE)
    }

    @JvmStatic
    fun toUnsignedString(l: Long, rx: Int): String {
        if (l >= 0) {
            return l.toString(rx)
        }

        val radix = rx.toLong()
        // Shifting right unsigned halves the negative value into a positive one, so q
        // underestimates the quotient by at most one, and the check below corrects it.
        val q = (l ushr 1) / radix shl 1
        var r = l - q * radix
        var quo = q
        if (r >= radix) {
            r -= radix
            quo++
        }

        return quo.toString(rx) + r.toString(rx)
    }
}
