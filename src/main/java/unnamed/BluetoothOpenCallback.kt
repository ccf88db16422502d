/*
 * Logs whether the Bluetooth enable request succeeded: result code -1 (Activity.RESULT_OK) counts
 * as success, and any other code as failure.
 */
package unnamed

import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

object BluetoothOpenCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        Log.e("DevTag", "打开蓝牙 ${if (result.resultCode == -1) "成功" else "失败"}")
    }
}
