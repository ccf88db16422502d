package unnamed

import com.mivira.sdk.bean.gps.GeoGpsPoint
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service of a 4G watch's geofence: one fence per watch, and the watch's last position.
 */
interface GeofenceApi {

    @GET("watch/app/fence/getFenceList")
    suspend fun getFenceList(@Query("sn") sn: String): BaseResponse<List<FenceRecord>>

    @POST("watch/app/fence/saveFence")
    @FormUrlEncoded
    suspend fun saveFence(
        @Field("sn") sn: String,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("radius") radius: Int
    ): BaseResponse<FenceRecord>

    @POST("watch/app/fence/deleteFence")
    @FormUrlEncoded
    suspend fun deleteFence(@Field("sn") sn: String): BaseResponse<String>

    /**
     * No data while the watch has reported no position.
     */
    @GET("watch/app/fence/getLastGps")
    suspend fun getLastGps(@Query("sn") sn: String): BaseResponse<GeoGpsPoint>

    /**
     * A fence as the server keeps it: centre in degrees, radius in metres.
     */
    class FenceRecord {
        var sn: String? = null
        var lat: Double = 0.0
        var lon: Double = 0.0
        var radius: Int = 0
    }
}
