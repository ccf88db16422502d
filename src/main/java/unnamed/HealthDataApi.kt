/*
 * Declares the server endpoints for health data. It covers uploads of health, blood-oxygen,
 * blood-pressure, blood-sugar and sleep records sent as JSON bodies, and chart queries over a time
 * range. Most methods return a Retrofit Call that the caller executes or enqueues itself. The
 * motion-by-day query is the one suspend function, returning its response directly and possibly
 * null. Chart queries take the watch's sn, start and end time strings, and a data or duration
 * type.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.SleepChart
import com.mivira.sdk.bean.server.health.HealthDataRecord
import com.mivira.sdk.bean.server.record.BloodOxygenRecord
import com.mivira.sdk.bean.server.record.BloodPressureRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service of the health records the app uploads.
 */
interface HealthDataApi {
    /**
     * Steps, distance and calories of the watch on one day (yyyy-MM-dd).
     */
    @GET("watch/app/health/bloodOxygenChart")
    fun bloodOxygenChart(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("dataType") dataType: Int
    ): Call<BaseResponse<com.mivira.sdk.bean.server.chart.BloodOxygenChart?>>

    /**
     * Retrofit runs this from a coroutine and throws on network failure; the nullable result type
     * lets a response without a body come back as null instead of failing.
     */
    @GET("watch/app/health/getMotionDataByDay")
    suspend fun queryMotionData(
        @Query("sn") sn: String?,
        @Query("day") day: String
    ): BaseResponse<com.mivira.sdk.bean.server.motion.MotionDataByDay>?

    @POST("watch/app/health/uploadHealthData")
    fun uploadRecord(@Body record: HealthDataRecord): Call<BaseResponse<Any?>>

    /**
     * The upload methods return a Call with an untyped body, and nothing is sent until the caller
     * executes or enqueues it.
     */
    @POST("watch/app/health/uploadBloodOxygen")
    fun uploadBloodOxygen(@Body record: BloodOxygenRecord): Call<BaseResponse<Any?>>

    @POST("watch/app/health/uploadBloodPressure")
    fun uploadBloodPressureRecord(@Body record: BloodPressureRecord): Call<BaseResponse<Any?>>

    @POST("watch/app/health/uploadBloodSugar")
    fun uploadBloodSugar(@Body record: com.mivira.sdk.bean.server.record.BloodSugarRecord): Call<BaseResponse<Any?>>

    @POST("watch/app/health/uploadSleepDetail")
    fun uploadSleepDetail(@Body record: com.mivira.sdk.bean.server.sleep.SleepDailyRecord): Call<BaseResponse<Any?>>

    @GET("watch/app/health/sleepChart")
    fun getSleepChart(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("dataType") dataType: Int
    ): Call<BaseResponse<SleepChart?>>

    /**
     * Unlike the other chart queries, this one has no sn parameter, so the request names no watch.
     */
    @GET("watch/app/health/motionChart")
    fun getMotionChart(
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("dataType") dataType: Int
    ): Call<BaseResponse<MotionChart?>>

    @GET("watch/app/health/bloodPressureChart")
    fun bloodPressureChart(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("dataType") dataType: Int
    ): Call<BaseResponse<com.mivira.sdk.bean.server.chart.BloodPressureChart>>

    /**
     * Here the kind of range is sent as durationType rather than dataType.
     */
    @GET("watch/app/health/bloodSugarChart")
    fun getBloodSugarChart(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("durationType") durationType: Int
    ): Call<BaseResponse<com.mivira.sdk.bean.server.chart.BloodSugarChart>>

    @GET("watch/app/health/heartRateChart")
    fun heartRateChart(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("dataType") dataType: Int
    ): Call<BaseResponse<HealthChart?>>
}
