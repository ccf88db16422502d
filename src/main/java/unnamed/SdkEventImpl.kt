/*
 * A singleton that handles callbacks from the device SDK: sync start, device record removal, alarm
 * ringing and stopping, sport mode requests, weather sync completion, health data updates and
 * geofence messages. Most callbacks hand off to managers from AppContainer or act on the current
 * activity's UI. Alarm notify and stop share a dialog found by the fragment tag "alarm_notify", so
 * notify shows at most one dialog and stop dismisses it. The only mutable state is the timestamp
 * that throttles the sync-start toast. A geofence message becomes a system notification that opens
 * GeofencingActivity with the message details as extras.
 */
package unnamed

import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.jieli.component.ActivityManager
import com.jieli.component.utils.HandlerManager
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_dialog.Jl_Dialog
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.mivira.fit.geo.GeofencingActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.gps.MiviRaLatLng
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp
import kotlin.random.Random

internal object SdkEventImpl : SdkEventListener {
    /**
     * Time in milliseconds of the last sync toast. Starting at 0 means the first sync always shows
     * it. It is only read and written from the main-thread post in onSyncStart.
     */
    private var lastNotifyTime = 0L

    override fun distanceBetween(lastPosition: MiviRaLatLng, newPosition: MiviRaLatLng): Float {
        return GeoDistance.distance(lastPosition, newPosition)
    }

    override fun onSyncStart() {
        // Only the toast goes to the main handler; the sync manager is told at once on the calling
        // thread.
        HandlerManager.getInstance().getMainHandler().post {
            showThrottledToast()
        }
        AppContainer.getInstance().getSyncManager().onSyncStart()
    }

    override fun onDeviceRecordDeleted(record: MiviRaDeviceRecord) {
        Logger.tag("SdkImpl").log(Log.DEBUG, "此设备被删除 : $record")
        AppContainer.getInstance().getDeviceRecordManager().removeDevice(record, null)
    }

    // Shows the toast at most once every 3 seconds.
    private fun showThrottledToast() {
        val now = System.currentTimeMillis()
        // The check is strictly greater. With the last toast at 10000 and now 13000, the gap is
        // exactly 3000 and the toast is skipped; at 13001 it shows.
        if (now - lastNotifyTime > 3000L) {
            lastNotifyTime = now
            ToastUtil.show(AppContainer.getInstance().getApplication(), StringResourceIds.sync_start_tip)
        }
    }

    override fun onAlarmStop(rtcOp: RTCOpImpl, device: BluetoothDevice, alarmBean: AlarmBean) {
        Logger.tag("Alarm").log(Log.DEBUG, "onAlarmStop : $device : $alarmBean")
        // Returns silently if the top activity is not a BaseActivity or no alarm dialog is open.
        val currentActivity = ActivityManager.getInstance().getCurrentActivity() as? BaseActivity ?: return
        val fragment = currentActivity.getSupportFragmentManager().findFragmentByTag("alarm_notify") as? Jl_Dialog ?: return
        fragment.dismissAllowingStateLoss()
    }

    override fun onAlarmNotify(rtcOp: RTCOpImpl, device: BluetoothDevice, alarmBean: AlarmBean) {
        Logger.tag("Alarm").log(Log.DEBUG, "onAlarmNotify : $device : $alarmBean")
        val currentActivity = ActivityManager.getInstance().getCurrentActivity() as? BaseActivity ?: return
        val fragment = currentActivity.getSupportFragmentManager().findFragmentByTag("alarm_notify")
        // A repeated notify while the dialog is still open does nothing, so only one alarm dialog
        // exists.
        if (fragment != null) {
            return
        }
        // The dialog can't be cancelled, so the stop button is the only way to close it and
        // silence the bell.
        val dialog = Jl_Dialog.Builder()
            .title(currentActivity.getString(StringResourceIds.alarm_notify_title))
            .content(currentActivity.getString(StringResourceIds.alarm_notify_content))
            .right(currentActivity.getString(StringResourceIds.alarm_notify_stop))
            .width(0.8f)
            .cancel(false)
            .rightClickListener { view, co ->
                onAlarmDismissClick(rtcOp, device, view, co)
            }
            .build()
        // This tag must match the one looked up here and in onAlarmStop.
        dialog.show(currentActivity.getSupportFragmentManager(), "alarm_notify")
    }

    private fun onAlarmDismissClick(rtcOp: RTCOpImpl, device: BluetoothDevice, view: View?, co: Jl_Dialog?) {
        // Stops the bell on the device first, then closes the dialog if the listener passed one.
        rtcOp.stopAlarmBell(device, null)
        co?.dismissAllowingStateLoss()
    }

    override fun openSportsUi(sportMode: Int) {
        val isForeground = SdkManager.getInstance().appLifecycleObserver.isForeground
        val isSporting = SportTypeHelper.isSporting()
        SportTypeHelper.logger.log(Log.INFO, "toSportsUi 运动模式 = $sportMode, isSporting ? $isSporting, isForeground ? $isForeground")
        // The log above records every request. Being in the background, already in a sport, or a
        // mode below 1 each return without opening any UI.
        if (!isForeground) {
            return
        }
        if (isSporting) {
            return
        }
        if (sportMode < 1) {
            return
        }
        // The top activity serves as the context that launches the sports screen.
        val currentActivity = ActivityTracker.getTopActivity() ?: return
        val bundle = Bundle()
        bundle.putInt("RUNNING_TYPE", sportMode)
        ContentActivity.start(currentActivity, SportsActivity::class.java.canonicalName, bundle)
    }

    override fun onWeatherSyncDone() {
        Logger.tag("WeatherSync").log(Log.DEBUG, "onWeatherSyncDone")
        // Next sync in 120 to 129 minutes.
        val delay = (Random(System.currentTimeMillis()).nextInt(10) + 120) * 60000
        WatchFaceModuleHourlyWeatherImpl.scheduleNextSync(delay)
    }

    override fun onHealthDataUpdate(healthType: Int, hour: Int, value: Int) {
        AppContainer.getInstance().getSyncManager().onHealthDataUpdate(healthType, hour)
    }

    override fun onGeofenceMessage(topicName: String, geofenceMessage: GeofenceWebSocketResp) {
        Logger.tag("Track").log(Log.ERROR, "$topicName : $geofenceMessage")
        val context = SdkManager.getInstance().application
        val latString = geofenceMessage.getLat()
        val lonString = geofenceMessage.getLon()
        if (latString == null || lonString == null) {
            return
        }
        // The watch's GPS coordinates are converted to the map's.
        val coords = CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(DPoint(latString.toDouble(), lonString.toDouble())).convert()
        val lat = coords.latitude
        val lon = coords.longitude
        // A missing sn becomes empty and gets no tag in the text. A missing alarm type becomes 0,
        // shown as the "other" type. A missing or empty time is replaced by the current time.
        val sn = geofenceMessage.getSn() ?: ""
        val dataTime = geofenceMessage.getDataTime() ?: ""
        val alarmType = geofenceMessage.getAlarmType() ?: 0
        val finalDataTime = if (dataTime.length == 0) DateFormatter.format(System.currentTimeMillis()) else dataTime
        val txt = context.getString(StringResourceIds.geo_fence_notify_title)
        val message = buildGeofenceText(context, sn, finalDataTime, alarmType)
        // FLAG_IMMUTABLE exists only from API 23, so older devices get just FLAG_UPDATE_CURRENT.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The extras carry the converted coordinates, not the raw ones from the message.
        val data = bundleOf(
            Pair("key_geo_fence_desc", "geo_fence_desc"),
            Pair("key_geo_fence_sn", sn),
            Pair("key_geo_fence_lat", lat),
            Pair("key_geo_fence_lon", lon),
            Pair("key_geo_fence_type", alarmType),
            Pair("key_geo_fence_time", finalDataTime)
        )
        val intent = Intent(context, GeofencingActivity::class.java)
        intent.putExtras(data)
        // With request code 0 and FLAG_UPDATE_CURRENT, each message reuses one PendingIntent and
        // overwrites its extras.
        val pi = PendingIntent.getActivity(context, 0, intent, flags)
        val notification = NotificationFactory.createGeofenceNotification(context, txt, message, NotificationChannels.geo_fence, pi)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // A fixed id means each geofence notification replaces the previous one instead of
        // stacking.
        manager.notify(4970, notification)
    }

    fun buildGeofenceText(context: Context, sn: String, dataTime: String, alarmType: Int): String {
        // Only serials longer than 4 characters get a tag. "AB123456" gives "[3456]", while "1234"
        // gives an empty tag.
        val snTag = if (sn.length > 4) {
            val rawSn = sn.substring(sn.length - 4)
            "[$rawSn]"
        } else {
            ""
        }
        val type = context.getString(sportsTitleRes(alarmType))
        // The format receives the tag, the time and the type text, in that order.
        return context.getString(StringResourceIds.geo_fence_notify_content, snTag, dataTime, type)
    }

    fun sportsTitleRes(type: Int): Int {
        // Only 1 and 2 have their own text; 0, negatives and any other value fall to the "other"
        // text.
        return when (type) {
            1 -> StringResourceIds.geo_fence_type_one
            2 -> StringResourceIds.geo_fence_type_two
            else -> StringResourceIds.geo_fence_type_other
        }
    }
}
