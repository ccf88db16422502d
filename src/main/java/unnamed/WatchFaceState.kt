package unnamed

/**
 * State of a watch-face operation on the watch (insert, delete, background update): it runs with
 * Progress (0..100) and ends in Completed or Failed.
 */
sealed class WatchFaceState {

    data class Progress(val progress: Float) : WatchFaceState()

    /** Ended; success tells whether the watch did it. */
    data class Completed(val success: Boolean) : WatchFaceState()

    data class Failed(val exception: FaceError) : WatchFaceState()

    companion object {
        fun isFinished(state: WatchFaceState): Boolean = state is Completed || state is Failed
    }
}
