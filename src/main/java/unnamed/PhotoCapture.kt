package unnamed

/**
 * The phone camera as the watch drives it: a shot opens the camera page if needed and takes the
 * photo there; closing asks the camera page to quit.
 */
object PhotoCapture {

    fun getInstance(): PhotoCapture = this

    fun takePhoto() {
        DebugEventHandler.onStartCapture()
    }

    fun closePage() {
        DebugEventHandler.onExitCapture()
    }
}
