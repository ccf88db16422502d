package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.health.HealthDataRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the health records the app uploads.
 */
interface HealthDataApi {
    @POST("watch/app/health/uploadHealthData")
    fun uploadRecord(@Body record: HealthDataRecord): Call<BaseResponse<Any?>>
}
