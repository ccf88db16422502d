package unnamed

/**
 * How the app's own update stopped.
 */
enum class UpgradeResult {
    Success,
    Failed
}
