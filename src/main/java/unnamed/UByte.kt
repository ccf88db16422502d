package unnamed

/**
 * An unsigned 8-bit (byte) number.
 */
@JvmInline
public value class UByte internal constructor (internal val data: Byte) : Comparable<UByte> {
    /** Returns a string representation of this [UByte] value. */
    public override fun toString(): String = (data.toInt() and 0xFF).toString()

    public companion object;

    override public fun compareTo(other: UByte): Int {
        // Masking with 0xFF compares the bytes unsigned, so the byte -1 orders as 255, above 127.
        return (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)
    }
}
