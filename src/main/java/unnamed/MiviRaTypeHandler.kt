package unnamed

/**
 * What the app does when the connected watch reports type 2 (a 4G watch).
 */
object MiviRaTypeHandler {
    fun handleType2() {
        Logger.tag("Device4G").log(3, "连接的设备是4G手表")
    }
}
