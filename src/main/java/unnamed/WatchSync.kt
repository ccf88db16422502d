package unnamed

/**
 * State of the watch data sync.
 */
object WatchSync {

    /**
     * Whether the watch file system is ready, as last read when the network came back.
     */
    @Volatile
    var isWatchSystemOk: Boolean = false
        private set

    fun setWatchSystemOk(ok: Boolean) {
        isWatchSystemOk = ok
    }
}
