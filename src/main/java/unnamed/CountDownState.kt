package unnamed

/**
 * State of the "send code" button: 0 ready, 1 counting down ([getRemainingTime] seconds left),
 * 2 sending, 3 sent, 4 sending failed.
 */
class CountDownState(private val state: Int, private val remainingTime: Int = 0) {

    fun getState(): Int = state

    fun getRemainingTime(): Int = remainingTime
}
