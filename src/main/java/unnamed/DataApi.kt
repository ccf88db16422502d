package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.health.LatestHealth
import com.mivira.sdk.bean.stock.StockInfo
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.weather.Weather
import com.mivira.sdk.bean.weather.WeatherWeek
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service of the back end's data queries: sport totals, stock quotes and the weather.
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

    /**
     * Today's weather at the place; no data when the back end has none near it.
     */
    @GET("watch/app/data/getWeatherNow")
    suspend fun queryTodayWeather(@Query("lat") lat: Double, @Query("lon") lon: Double): BaseResponse<Weather>

    /**
     * The forecast of the next days at the place, at most seven.
     */
    @GET("watch/app/data/getWeather7d")
    suspend fun queryWeekWeather(@Query("lat") lat: Double, @Query("lon") lon: Double): BaseResponse<WeatherWeek>

    /**
     * The latest data a 4G watch uploaded by itself (today's steps and each measure's last reading).
     */
    @GET("watch/app/health/getLatestHealth")
    suspend fun fetchHealth(@Query("sn") sn: String): BaseResponse<LatestHealth>
}
