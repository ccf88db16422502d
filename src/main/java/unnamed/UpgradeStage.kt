package unnamed

/**
 * Stages of the app's own update: nothing running, a newer package found, downloading it, stopped.
 */
enum class UpgradeStage {
    Idle,
    Prepare,
    Download,
    Stop
}
