package unnamed

/**
 * Why a watch-face operation failed: the watch's or the download's error code and a message.
 */
sealed class FaceError(val code: Int, message: String) : Exception(message) {

    class Custom(code: Int, message: String) : FaceError(code, message)

    override fun toString(): String = "FaceError($code, $message)"
}
