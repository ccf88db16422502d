package unnamed

import android.content.Context
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * SNs of the watches removed in the app whose unbind has not reached the server yet (离线解绑).
 * They are kept across restarts; the next merge with the server's list unbinds them again.
 */
object RemovedIdStore {
    private const val PREFS_NAME = "removed_device_ids"
    private const val KEY_IDS = "ids"

    private val prefs
        get() = AppContextHolder.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun getRemovedIds(): Set<String> = HashSet(prefs.getStringSet(KEY_IDS, null) ?: emptySet())

    @Synchronized
    fun addRemovedId(sn: String) {
        prefs.edit().putStringSet(KEY_IDS, getRemovedIds() + sn).apply()
    }

    @Synchronized
    fun clearRemovedId(sn: String?) {
        sn ?: return
        prefs.edit().putStringSet(KEY_IDS, getRemovedIds() - sn).apply()
    }

    /**
     * A watch bound again is no longer waiting for its unbind.
     */
    fun onDeviceAdded(sn: String) {
        clearRemovedId(sn)
    }

    /**
     * Result of an unbind request: a success clears the SN's mark; a request that got no answer
     * keeps the SN for the next merge. The record's callback hears of both.
     */
    class RequestCallback(
        name: String,
        private val sn: String,
        private val record: MiviRaDeviceRecord?,
        private val callback: RemoveResultCallback?,
    ) : ApiCallback<Any>(name) {
        override fun onSuccess(data: Any?) {
            clearRemovedId(sn)
            callback?.onSuccess(record)
        }

        override fun onHttpError(code: Int, msg: String?) {
            super.onHttpError(code, msg)
            addRemovedId(sn)
            callback?.onFailure(record, code, msg)
        }

        override fun onServerError(code: Int, msg: String?) {
            super.onServerError(code, msg)
            callback?.onFailure(record, code, msg)
        }
    }
}
