package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.MedalConfig
import com.mivira.sdk.bean.ui.mine.MedalInfo
import retrofit2.Call
import retrofit2.http.GET

/**
 * The medals: every group the server offers, and the ones the signed-in user has earned.
 */
interface MedalApi {
    @GET("watch/app/medal/getMedalConfig")
    fun getMedalConfig(): Call<BaseResponse<List<MedalConfig>>>

    @GET("watch/app/medal/getMyMedals")
    fun getMyMedals(): Call<BaseResponse<List<MedalInfo>>>
}
