/*
 * Turns each blood-pressure reading from a device into an upload to the server. The command
 * callback checks login and finds the device proxy by MAC address. It then posts an UploadRunnable
 * to ThreadManager. The runnable rounds the time down to the hour, builds the local record and the
 * server record, and sends the request synchronously. It sets isSync on the local record only when
 * the server answers with code 200.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.bean.health.BloodPressureData
import com.mivira.sdk.bean.server.record.BloodPressureRecord
import com.mivira.sdk.db.HealthDatabase
import java.util.Calendar

class BloodPressureUploadTask : BloodPressureCmdHandler() {
    override fun onBloodPressure(device: BluetoothDevice, lowPressure: Int, highPressure: Int) {
        super.onBloodPressure(device, lowPressure, highPressure)
        val pairLogin = LoginManager.getLoginState()
        if (!pairLogin.first) {
            // 用户未登录
            return
        }
        val userId = pairLogin.second
        val address = device.address
        // Readings from a device with no registered proxy are dropped.
        val deviceProxy = WatchDataProxyRegistry.findProxyByMac(address) ?: return
        val sn = deviceProxy.miviraRecord.device.sn
        // A userId that is not a number or a null sn throws here on the calling thread. The
        // network upload runs on a ThreadManager thread.
        val runnable = UploadRunnable(userId.toLong(), sn!!, lowPressure, highPressure)
        ThreadManager.getInstance().postRunnable(runnable)
    }

    private class UploadRunnable(
        private val userId: Long,
        private val sn: String,
        private val lowPressure: Int,
        private val highPressure: Int
    ) : Runnable {
        override fun run() {
            val tag = Logger.tag("HealthData")
            val timeExtractor = HealthDatabase.getInstance().bloodPressureTimeExtractor
            val calendar = Calendar.getInstance()
            // Rounds the time down to the hour, so a reading at 14:37:12.500 is stamped
            // 14:00:00.000.
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val timeMills = calendar.timeInMillis
            val data = BloodPressureData(userId, timeMills, lowPressure, highPressure, 0)
            data.sn = sn
            tag.log(Log.DEBUG, "保存血压 = ${timeExtractor.toTimestamp(data)} = $data")

            // upload to server
            val bpRecord = BloodPressureRecord()
            bpRecord.cid = userId
            bpRecord.lowPressureValue = lowPressure
            bpRecord.highPressureValue = highPressure
            // The pulse is always sent as 0.
            bpRecord.pulseValue = 0
            bpRecord.dataTime = DateFormatter.formatDataTime(timeMills)
            bpRecord.sn = sn
            try {
                val healthApi = ApiClient.createHealthDataApi()
                val response = healthApi.uploadBloodPressureRecord(bpRecord).execute()
                // A null body or any other code leaves isSync false. A network or parse error
                // falls to the catch and is only logged.
                if (response.body()?.code == 200) {
                    data.isSync = true
                    tag.log(Log.DEBUG, "更新血压 = ${timeExtractor.toTimestamp(data)} = $data")
                }
            } catch (e: Exception) {
                tag.log(Log.ERROR, "上报血压异常 : $e")
            }
        }
    }
}
