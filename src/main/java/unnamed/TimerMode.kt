package unnamed

/**
 * Self-timer of the camera page: off, 3 s or 10 s before the shutter.
 */
enum class TimerMode {
    OFF, S3, S10
}
