package unnamed

/**
 * Byte and hex helpers of the watch command payloads. Multi-byte values are big-endian, as the
 * watch reads and writes them.
 */
object ByteUtils {

    /**
     * The low 16 bits of [value] as two bytes, high byte first.
     */
    @JvmStatic
    fun intToBytes(value: Int): ByteArray {
        return byteArrayOf((value shr 8).toByte(), value.toByte())
    }

    /**
     * Reads the bytes as one unsigned big-endian number.
     */
    @JvmStatic
    fun bytesToInt(bytes: ByteArray): Int {
        var value = 0
        for (b in bytes) {
            value = (value shl 8) or (b.toInt() and 0xFF)
        }
        return value
    }

    /**
     * "FF 04 5A"; null gives "null".
     */
    @JvmStatic
    fun toHexString(bytes: ByteArray?): String = toHexString(bytes, "", " ")

    @JvmStatic
    fun toHexString(bytes: ByteArray?, prefix: String, separator: String): String {
        if (bytes == null) return "null"
        return bytes.joinToString(separator) { prefix + String.format("%02X", it.toInt() and 0xFF) }
    }

    /**
     * "FF045A"; null gives "null".
     */
    @JvmStatic
    fun toHex(bytes: ByteArray?): String = toHexString(bytes, "", "")

    /**
     * The byte at [index], or null when the payload is null or too short.
     */
    @JvmStatic
    fun getByte(data: ByteArray?, index: Int): Byte? = data?.getOrNull(index)

    @JvmStatic
    fun readByte(data: ByteArray?, index: Int): Byte? = getByte(data, index)

    @JvmStatic
    fun getOrNull(array: Array<String>, index: Int): String? = array.getOrNull(index)
}

typealias HexUtils = ByteUtils

typealias CommandParser = ByteUtils

fun ByteArray.bytesToInt(): Int = ByteUtils.bytesToInt(this)

fun ByteArray?.toHexString(): String = ByteUtils.toHexString(this)
