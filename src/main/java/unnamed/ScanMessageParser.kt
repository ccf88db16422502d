package unnamed

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage

/**
 * Reads the watch's advertisement: length-prefixed fields, the device name first, then the
 * serial number. A missing or short advertisement gives null.
 */
object BluetoothPrefixFilterapter {

    @JvmStatic
    fun parseName(message: BleScanMessage?): String? = readField(message, 0)
}

object SnParser {

    @JvmStatic
    fun getSn(message: BleScanMessage?): String? = readField(message, 1)
}

private fun readField(message: BleScanMessage?, index: Int): String? {
    val data = message?.rawData ?: return null
    var start = 0
    var field: ByteArray? = null
    for (i in 0..index) {
        if (start >= data.size) return null
        val (bytes, next) = try {
            BaseCommandReceiver.parse(data, start)
        } catch (e: IndexOutOfBoundsException) {
            return null
        }
        field = bytes
        start = next
    }
    return field?.let { String(it, Charsets.UTF_8) }
}
