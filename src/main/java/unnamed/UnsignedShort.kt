package unnamed

/**
 * Short value that is compared and printed as unsigned.
 */
@JvmInline
public value class UnsignedShort @PublishedApi internal constructor(private val data: Short) :
    Comparable<UnsignedShort> {

    companion object;

    /**
     * Masking with 0xFFFF reads the bits as unsigned: Short -1 becomes 65535, which ranks above 1.
     */
    override fun compareTo(other: UnsignedShort): Int = (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

    override fun toString(): String = (data.toInt() and 0xFFFF).toString()
}
