package unnamed

/**
 * State of the watch data sync.
 */
object WatchSync {

    /**
     * Syncs the connected watch's data again, as a pull on the device tab asks; nothing happens
     * without a connected watch.
     */
    fun refresh() {
        val device = BluetoothManager.getInstance().connectedDevice ?: return
        SyncScheduler.setCurrentMac(device.address)
    }

    /**
     * Whether the watch file system is ready, as last read when the network came back.
     */
    @Volatile
    var isWatchSystemOk: Boolean = false
        private set

    fun setWatchSystemOk(ok: Boolean) {
        isWatchSystemOk = ok
    }

    /**
     * Reads the watch's real-time data again (a pull to refresh). The task shows itself in
     * SyncStatusManager while it runs; without a ready watch the sync ends at once.
     */
    fun startSync(connected: Boolean) {
        if (!connected) {
            SyncStatusManager.logger.log(4, "手表未连接, 不同步")
            SyncStatusManager.getInstance().syncing.postValue(false)
            return
        }
        SyncRealTimeDataTask {}.start()
    }
}
