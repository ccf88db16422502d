package unnamed

import android.util.Log
import com.jieli.bluetooth_connect.bean.history.HistoryRecord
import com.jieli.bluetooth_connect.interfaces.callback.OnHistoryRecordCallback

/**
 * Callbacks of history-record operations.
 */
object HistoryCallbacks {

    /**
     * Logs the result under [title]; subclasses act on it after calling super.
     */
    open class LogCallback(private val title: String) : OnHistoryRecordCallback {

        override fun onSuccess(record: HistoryRecord?) {
            Logger.tag("HistoryRecord").log(Log.DEBUG, "$title 成功 : $record")
        }

        override fun onFailed(errorCode: Int, message: String?) {
            Logger.tag("HistoryRecord").log(Log.WARN, "$title 失败 : $errorCode : $message")
        }
    }
}
