package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.sport.MiviRaUploadSportsRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the workout records the app uploads; the server sums them into the totals
 * (DataApi.getSportTotal).
 */
interface SportApi {
    @POST("watch/app/sport/uploadSportRecord")
    fun uploadSportRecord(@Body record: MiviRaUploadSportsRecord): Call<BaseResponse<Any?>>
}
