/*
 * Retrofit declarations for account endpoints: SMS codes, mobile and password changes, logout,
 * profile update, account removal, feedback, the guide list and the banner list. Query parameters
 * go into the URL, Field parameters into a form-encoded body, and Body parameters are serialized
 * by the converter of the Retrofit instance that creates this interface.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.ui.mine.QuestionAdvice
import com.mivira.sdk.bean.ui.mine.UsageGuideline
import com.mivira.sdk.bean.user.MiviRaUserInfoServer
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Methods returning Call do nothing until the caller executes or enqueues the call; the suspend
 * methods perform the request when called from a coroutine and return the decoded response
 * directly. logout sends its argument as the Authorization header of that request.
 */
interface UserApi {
    /**
     * 发送手机验证码
     *
     * @param countryCode 国家编号
     * @param mobile      手机号码
     */
    @GET("watch/app/manage/getSmsCode")
    fun getSmsCode(@Query("countryCode") countryCode: String?, @Query("mobile") mobile: String?): Call<BaseResponse<Any>>

    /**
     * 更新手机号码
     *
     * @param smsCode      验证码
     * @param newMobile    新手机号
     */
    @POST("watch/app/manage/updateMobile")
    @FormUrlEncoded
    fun updateMobile(@Field("newMobile") newMobile: String?, @Field("smsCode") smsCode: String?): Call<BaseResponse<Any>>

    /**
     * 重置密码
     *
     * @param mobile       手机号
     * @param newPassWord  新密码
     * @param smsCode      验证码
     */
    @POST("watch/app/manage/resetPassWord")
    @FormUrlEncoded
    fun resetPassword(@Field("mobile") mobile: String?, @Field("newPassWord") newPassWord: String?, @Field("smsCode") smsCode: String?): Call<BaseResponse<Any>>

    /**
     * 注销用户退出登录
     */
    @POST("watch/app/manage/logout")
    fun logout(@Header("Authorization") authorization: String?): Call<BaseResponse<Any>>

    /**
     * 更新用户信息
     */
    @POST("watch/app/manage/updateUserInfo")
    suspend fun updateUserInfo(@Body userData: MiviRaUserInfoServer?): BaseResponse<Any?>?

    /**
     * 注销App账号
     */
    @POST("watch/app/manage/remove")
    fun deleteAccount(): Call<BaseResponse<Any>>

    /**
     * 问题反馈
     *
     * @param questionAdvice : [QuestionAdvice] 问题反馈DTO
     */
    @POST("watch/app/manage/addQuestionAndAdvice")
    fun addQuestionAndAdvice(@Body questionAdvice: QuestionAdvice?): Call<BaseResponse<Any>>

    /**
     * 使用指南列表
     */
    @GET("watch/app/manage/getGuideList")
    suspend fun queryGuideList(): BaseResponse<List<UsageGuideline>?>

    /**
     * 首页banner列表
     */
    @GET("watch/app/manage/getBannerList")
    suspend fun queryBanners(): BaseResponse<List<BannerItem>?>
}
