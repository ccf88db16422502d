/*
 * Retrofit declaration of the backend's watch-device endpoints: app and firmware upgrade lookups,
 * watch face lists and lookups, OTA result upload, device upload and unbind. Suspend functions
 * return BaseResponse directly and must be called from a coroutine. The others return a Call,
 * which the caller executes or enqueues. Paths are relative to the base URL of the Retrofit
 * instance that builds this interface.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceInfo
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceStyleGroup
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.upgrade.NetworkUpgradeConfigResp
import com.mivira.sdk.bean.upgrade.OtaRecord
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MiviRaWatchApi {

    /**
     * appType is nullable here, and Retrofit leaves a null query parameter out of the request;
     * getUpgradeMsgCall hits the same path with a non-null appType and returns a Call instead.
     */
    @GET(value = "watch/app/device/getUpgradeMsg")
    suspend fun getUpgradeMsg(
        @Query("apkType") apkType: Int,
        @Query("appType") appType: Int?,
        @Query("versionCode") versionCode: Int,
        @Query("sn") sn: String,
        @Query("mac") mac: String
    ): BaseResponse<UpgradeConfig?>

    @GET(value = "watch/app/device/getWatchFaceListForDiyNew")
    suspend fun getWatchFaceListForDiy(@Query("sn") sn: String): BaseResponse<List<WatchFace>?>

    @POST(value = "watch/app/device/uploadOtaMsg")
    fun uploadOtaMsg(@Body otaRecord: OtaRecord): Call<BaseResponse<Any>>

    /**
     * fotaVersionCode is a Long, unlike the Int versionCode used by the app-upgrade lookups.
     */
    @GET(value = "watch/app/device/getFotaMsg")
    suspend fun getFotaMsg(
        @Query("fotaVersionCode") fotaVersionCode: Long,
        @Query("fotaType") fotaType: Int,
        @Query("sn") sn: String
    ): BaseResponse<NetworkUpgradeConfigResp?>

    @GET(value = "watch/app/device/getUpgradeMsg")
    fun getUpgradeMsgCall(
        @Query("apkType") apkType: Int,
        @Query("appType") appType: Int,
        @Query("versionCode") versionCode: Int,
        @Query("sn") sn: String,
        @Query("mac") mac: String
    ): Call<BaseResponse<UpgradeConfig>>

    @GET(value = "watch/app/device/getWatchFaceListByStyle")
    suspend fun getWatchFaceListByStyle(
        @Query("sn") sn: String,
        @Query("versionCode") versionCode: String
    ): BaseResponse<List<WatchFaceStyleGroup>>

    @POST(value = "watch/app/device/upload")
    fun uploadDevice(@Body device: MiviRaDevice): Call<BaseResponse<MiviRaDeviceInfo?>>

    /**
     * FormUrlEncoded sends sn as a form field in the POST body, not as a query parameter.
     */
    @POST(value = "watch/app/device/unbind")
    @FormUrlEncoded
    fun unbindDevice(@Field("sn") sn: String): Call<BaseResponse<Any>>

    /**
     * All uuids go in one string parameter, so any joining of several ids is done by the caller.
     */
    @GET(value = "watch/app/device/queryWatchFaceByUuids")
    fun queryWatchFaceByUuids(@Query("uuids") uuid: String): Call<BaseResponse<List<WatchFace>>>
}
