package unnamed

/**
 * Whether a firmware upgrade is running. The upgrade sets it when it starts and clears it when it
 * stops, is cancelled or fails; reconnecting and syncing stay away from the watch meanwhile.
 */
object OtaManager {

    @Volatile
    private var running = false

    @JvmStatic
    fun getInstance(): OtaManager = this

    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun isOtaRunning(): Boolean = running

    @JvmStatic
    fun isOtaInProgress(): Boolean = running
}
