package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.user.UserData
import retrofit2.Call
import retrofit2.http.GET

/**
 * The mine page's data: the user's profile as the server keeps it, and the medals earned.
 */
interface MineDataApi {
    @GET("watch/app/manage/getMinePageData")
    fun getMinePageData(): Call<BaseResponse<UserData>>
}
