package unnamed

/**
 * The app's view of the watch state, read again on demand.
 */
object AppStateManager {

    /**
     * Reads again whether the watch's file system is ready.
     */
    fun refresh() {
        WatchSync.setWatchSystemOk(BluetoothManager.getInstance().isWatchSystemOk)
    }
}
