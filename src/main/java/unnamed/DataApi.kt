package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.stock.StockInfo
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service of the back end's data queries: sport totals and stock quotes.
 */
interface DataApi {
    /**
     * Totals and bests per sport type; a null sn counts all the user's watches.
     */
    @GET("watch/app/sport/getSportTotal")
    suspend fun getSportTotal(@Query("sn") sn: String?): BaseResponse<List<SportDataTotal>>

    /**
     * Stocks whose code or name matches the keyword.
     */
    @GET("watch/app/stock/search")
    suspend fun searchStock(@Query("keyword") keyword: String): BaseResponse<List<StockInfo>>

    @GET("watch/app/stock/quote")
    suspend fun queryStock(@Query("gid") gid: String): BaseResponse<StockInfo>
}
