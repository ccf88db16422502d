package unnamed

/**
 * Why an OTA run stopped. resultCode is what the result dialog hands back when closed.
 */
sealed class StopDesc(val resultCode: Int) {
    object Normal : StopDesc(ResultCode.Success.value)

    object Disconnected : StopDesc(ResultCode.Failure.value)

    data class Failure(val errorCode: Int, val message: String?) : StopDesc(ResultCode.Failure.value)
}
