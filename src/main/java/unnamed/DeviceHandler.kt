package unnamed

/**
 * Taps on a face of the watch-face pages, by the face's uuid: selecting it (install or show it)
 * and clicking it (open its details).
 */
interface DeviceHandler {
    fun onFaceSelected(uuid: String)

    fun onFaceClicked(uuid: String)
}
