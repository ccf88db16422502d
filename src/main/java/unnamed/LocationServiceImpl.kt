/*
 * Records a sport session's GPS track in the health database as one growing byte blob per user cid
 * and formatted session start time. start posts a marker record to ThreadManager and begins
 * location updates; the inner listener then posts each fix, which is appended as a point record.
 * Nothing is written unless a user is logged in with a cid, and points are skipped while no row
 * exists for the session. pause, resume and stop only toggle updates on the location manager.
 */
package unnamed

import android.content.Context
import android.location.Location
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.bean.gps.LocationEntity
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy
import com.mivira.sdk.db.HealthDatabase
import java.nio.ByteBuffer
import java.util.Calendar

class LocationServiceImpl(
    context: Context,
    private val sportsInfo: SportsInfoProxy,
) : SportsController {
    /**
     * Created once per service; init then registers the inner listener so every fix reaches
     * saveLocationPoint.
     */
    private val locationManager = SdkComponents.instance.locationModule().createLocationManager()

    private val listener = LocationListener(this)

    init {
        locationManager.initClient(context)
        locationManager.addListener(listener)
    }

    private fun createGpsRecord() {
        val loginState = UserSession.loginState()
        if (!loginState.first) return
        val cid: Int = loginState.second ?: return
        val startTime: String = DateFormatter.formatTime(sportsInfo.startTime)
        // Keyed by cid and start time, so repeated start calls in one session append markers to
        // the same row instead of creating new rows.
        var entity: LocationEntity? = HealthDatabase.getInstance().locationDao().find(cid, startTime)
        // Marker record: type byte 1 followed by the current timestamp
        var gpsData: ByteArray =
            ByteBuffer.allocate((Byte.SIZE_BYTES + Long.SIZE_BYTES))
                .put(1.toByte())
                .putLong(Calendar.getInstance().timeInMillis)
                .array()
        if (entity == null) {
            entity = LocationEntity()
            entity.cid = cid
            entity.sportType = sportsInfo.type
            entity.startTime = startTime
        } else {
            // The whole blob is rebuilt: old bytes followed by the 9-byte marker (1 type byte plus
            // an 8-byte long), so 27 stored bytes grow to 36.
            gpsData = ByteBuffer
                .allocate(entity.gpsData.size + gpsData.size)
                .put(entity.gpsData)
                .put(gpsData)
                .array()
        }
        entity.gpsData = gpsData
        Logger.tag("LocationServiceImpl")
            .log(3, "创建GPS记录 : " + gpsData.size)
        HealthDatabase.getInstance().locationDao().save(entity)
    }

    override fun start() {
        // The marker write is posted before updates begin, so that the row it creates can receive
        // the points that follow.
        saveStartPoint()
        locationManager.startUpdates()
    }

    fun saveStartPoint() {
        ThreadManager.getInstance().postRunnable(
            Runnable { createGpsRecord() },
        )
    }

    override fun pause() {
        locationManager.stopUpdates()
    }

    override fun resume() {
        locationManager.startUpdates()
    }

    override fun stop() {
        locationManager.stopUpdates()
    }

    fun addListener(listener: LocationUpdateListener) {
        locationManager.addListener(listener)
    }

    fun removeListener(listener: LocationUpdateListener) {
        locationManager.removeListener(listener)
    }

    private class LocationListener(private val service: LocationServiceImpl) :
        LocationUpdateListener {
        override fun onLocationChanged(location: Location?) {
            val loc = location ?: return
            // 保存地理位置信息
            val latitude = loc.latitude
            val longitude = loc.longitude
            val speed = loc.speed
            ThreadManager.getInstance().postRunnable(
                Runnable { saveLocationPoint(latitude, longitude, speed) },
            )
        }

        private fun saveLocationPoint(
            latitude: Double,
            longitude: Double,
            speed: Float,
        ) {
            val loginState = UserSession.loginState()
            // Unlike createGpsRecord, a missing login is logged as an error here before returning.
            if (!loginState.first) {
                JL_Log.e("LocationServiceImpl", "save location userInfo is null")
                return
            }
            val cid: Int = loginState.second ?: return
            val startTime: String = DateFormatter.formatTime(service.sportsInfo.startTime)
            var entity: LocationEntity? =
                HealthDatabase.getInstance().locationDao().find(cid, startTime)
            // With no marker row there is nothing to append to, so the fix is dropped.
            if (entity == null) return

            // Point record: type byte 0, latitude, longitude, speed
            val locationData: ByteArray =
                ByteBuffer
                    .allocate(Byte.SIZE_BYTES + (Double.SIZE_BYTES * 2) + Float.SIZE_BYTES)
                    .put(0.toByte())
                    .putDouble(latitude)
                    .putDouble(longitude)
                    .putFloat(speed)
                    .array()
            // Each point adds 21 big-endian bytes (ByteBuffer's default order): type byte 0, two
            // 8-byte doubles and a 4-byte float; the full blob is rewritten on every save.
            val gpsData: ByteArray =
                ByteBuffer
                    .allocate(entity.gpsData.size + locationData.size)
                    .put(entity.gpsData)
                    .put(locationData)
                    .array()
            entity.gpsData = gpsData
            HealthDatabase.getInstance().locationDao().save(entity)
        }
    }
}
