package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Whether a data sync with the watch is running, for pages that show it (the health tab's pull to
 * refresh). SyncRealTimeDataTask sets it when a sync starts and ends.
 */
class SyncStatusManager private constructor() {

    val syncing = MutableLiveData(false)

    companion object {
        val logger = Logger.tag("SyncTask/SyncStatus")

        private val instance = SyncStatusManager()

        @JvmStatic
        fun getInstance(): SyncStatusManager = instance
    }
}
