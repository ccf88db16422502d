package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.fence.GeoFence
import com.amap.api.location.DPoint
import com.amap.api.maps.model.LatLng
import com.mivira.sdk.bean.gps.GeoGpsPoint
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The geofence page of a 4G watch: its fence on the server, the fence being chosen on the map and
 * the watch's last position.
 */
class GeofenceViewModel(application: Application) : BaseViewModel(application) {

    /** The watch's fences as AMap fences. */
    val fenceList = MutableLiveData<List<GeoFence>>()

    /** The centre of the watch's fence, marked on the map; null without a fence. */
    val markerLatLng = MutableLiveData<LatLng?>()

    /** The fence being chosen; null when nothing is chosen. */
    val selectedFence = MutableLiveData<FenceData?>()

    /** The watch's last reported position. */
    val lastGpsPoint = MutableLiveData<GeoGpsPoint?>()

    private val api: GeofenceApi
        get() = ApiClient.create(GeofenceApi::class.java)

    /**
     * Gives the chosen fence the radius, so its circle is drawn again.
     */
    fun updateRadius(radius: Int) {
        val fenceData = selectedFence.value ?: return
        fenceData.radius = radius
        selectedFence.value = fenceData
    }

    fun loadFences(sn: String) {
        viewModelScope.launch {
            try {
                val response = api.getFenceList(sn)
                if (response.code != 200) {
                    logger.log(Log.WARN, "查询围栏失败 : ${response.code} : ${response.msg}")
                    return@launch
                }
                val records = response.t ?: emptyList()
                fenceList.value = records.map { record ->
                    GeoFence().apply {
                        center = DPoint(record.lat, record.lon)
                        radius = record.radius.toFloat()
                    }
                }
                markerLatLng.value = records.firstOrNull()?.let { LatLng(it.lat, it.lon) }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "查询围栏异常", e)
            }
        }
    }

    /**
     * Reads the watch's last position every intervalMillis until the calling coroutine is
     * cancelled; a failed read is logged and tried again at the next turn.
     */
    suspend fun startPolling(sn: String, intervalMillis: Long) {
        while (true) {
            try {
                val response = api.getLastGps(sn)
                if (response.code == 200) {
                    response.t?.let { lastGpsPoint.value = it }
                } else {
                    logger.log(Log.WARN, "查询定位失败 : ${response.code} : ${response.msg}")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.log(Log.ERROR, "查询定位异常", e)
            }
            delay(intervalMillis)
        }
    }

    /**
     * Saves the chosen fence as the watch's fence, then shows the fences again with nothing chosen.
     */
    fun saveFence(sn: String, fenceData: FenceData) {
        val center = fenceData.center ?: return
        viewModelScope.launch {
            try {
                val response = api.saveFence(sn, center.latitude, center.longitude, fenceData.radius)
                if (response.code == 200) {
                    selectedFence.value = null
                    loadFences(sn)
                } else {
                    logger.log(Log.WARN, "保存围栏失败 : ${response.code} : ${response.msg}")
                }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "保存围栏异常", e)
            }
        }
    }

    fun deleteFence(sn: String) {
        viewModelScope.launch {
            try {
                val response = api.deleteFence(sn)
                if (response.code == 200) {
                    loadFences(sn)
                } else {
                    logger.log(Log.WARN, "删除围栏失败 : ${response.code} : ${response.msg}")
                }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "删除围栏异常", e)
            }
        }
    }

    companion object {
        private val logger = Logger.tag("Geofence")

        fun logger(): Logger.LogBuilder = logger
    }
}
