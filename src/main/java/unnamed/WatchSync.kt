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
     * Reads the watch's real-time data again (a pull to refresh). SyncStatusManager shows the sync
     * as running until the task ends; with no watch ready it ends at once.
     */
    fun startSync(connected: Boolean) {
        val status = SyncStatusManager.getInstance()
        status.syncing.postValue(true)
        if (!connected) {
            SyncStatusManager.logger.log(4, "手表未连接, 不同步")
            status.syncing.postValue(false)
            return
        }
        SyncRealTimeDataTask { status.syncing.postValue(false) }.start()
    }
}
