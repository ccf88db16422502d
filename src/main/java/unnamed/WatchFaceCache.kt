/*
 * Supplies built-in watch face ids per device serial. It keeps an in-memory map that putWatchFaces
 * fills. On every lookup it also parses the comma list stored on the cached device record.
 * getWatchFaces then picks between the two sources.
 */
package unnamed

object WatchFaceCache {

    val watchFaceCache: HashMap<String, ArrayList<Int>> = HashMap()

    fun getWatchFaces(sn: String): ArrayList<Int>? {
        val cachedValue = watchFaceCache[sn]
        // Parsing runs on every call, even when the map already has a value.
        val parsedValue = parseWatchFaces(sn)

        if ((cachedValue.isNullOrEmpty()) && (parsedValue.isNullOrEmpty())) {
            return null
        } else if (!(cachedValue.isNullOrEmpty()) && !(parsedValue.isNullOrEmpty())) {
            return parsedValue
        }
        return if (!cachedValue.isNullOrEmpty()) cachedValue else parsedValue
    }

    fun parseWatchFaces(deviceSn: String?): ArrayList<Int>? {

        val nrd = MiviRaDeviceCache.findRecordBySn(deviceSn)
        var wfs = nrd?.device?.builtInWatchFaces ?: ""

        if (wfs.isNullOrEmpty()) {
            return null
        }

        val split = wfs.split(",")
        // Every piece must be plain digits. Example: "1,2,15" gives [1, 2, 15], while "1,,2" or
        // "1, 2" gives null because of the empty piece or the space.
        if (split.any { !Regex("\\d+").matches(it) }) {
            return null
        }

        // Digit strings too large for Int, such as "99999999999", throw NumberFormatException
        // here, so the result becomes null.
        return try {
            ArrayList(split.map { it.toInt() })
        } catch (e: Exception) {
            null
        }
    }

    fun putWatchFaces(sn: String, list: ArrayList<Int>) {
        watchFaceCache[sn] = list
    }
}
