package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.health.HealthDataRecord
import com.mivira.sdk.bean.server.record.BloodOxygenRecord
import com.mivira.sdk.bean.server.record.BloodPressureRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the health records the app uploads.
 */
interface HealthDataApi {
    @POST("watch/app/health/uploadHealthData")
    fun uploadRecord(@Body record: HealthDataRecord): Call<BaseResponse<Any?>>

    @POST("watch/app/health/uploadBloodOxygen")
    fun uploadBloodOxygen(@Body record: BloodOxygenRecord): Call<BaseResponse<Any?>>

    @POST("watch/app/health/uploadBloodPressure")
    fun uploadBloodPressureRecord(@Body record: BloodPressureRecord): Call<BaseResponse<Any?>>
}
