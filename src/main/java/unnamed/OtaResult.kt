package unnamed

/**
 * How the last OTA run ended, carried by OtaState.Idle. None when no run has ended yet.
 */
enum class OtaResult {
    None,
    Success,
    Cancelled
}
