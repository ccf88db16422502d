package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.user.UserData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The mine page's data: the user's profile as the server keeps it, and the medals earned; and
 * today's step ranking.
 */
interface MineDataApi {
    @GET("watch/app/manage/getMinePageData")
    fun getMinePageData(): Call<BaseResponse<UserData>>

    /** One page of the ranking, pageNum counted from 1. */
    @GET("watch/app/rank/getRankPage")
    suspend fun getRankPage(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): BaseResponse<List<Ranking>>?

    @GET("watch/app/rank/getTop3")
    suspend fun getTop3(): BaseResponse<List<Ranking>>?

    @GET("watch/app/rank/getMyRank")
    suspend fun getMyRank(): BaseResponse<Ranking>?
}
