package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.gps.MiviRaLatLng
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp

/**
 * What the SDK layer hands up to the app: the watch's own events (alarm, sport page, weather,
 * health data, sync, deleted record) and the geofence messages. Held by MiviRaWatchManager.
 */
interface SdkEventListener {

    fun distanceBetween(lastPosition: MiviRaLatLng, newPosition: MiviRaLatLng): Float

    fun onSyncStart()

    fun onDeviceRecordDeleted(record: MiviRaDeviceRecord)

    fun onAlarmStop(rtcOp: RTCOpImpl, device: BluetoothDevice, alarmBean: AlarmBean)

    fun onAlarmNotify(rtcOp: RTCOpImpl, device: BluetoothDevice, alarmBean: AlarmBean)

    fun openSportsUi(sportMode: Int)

    fun onWeatherSyncDone()

    fun onHealthDataUpdate(healthType: Int, hour: Int, value: Int)

    fun onGeofenceMessage(topicName: String, geofenceMessage: GeofenceWebSocketResp)
}
