package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.user.AuthLogin
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sign-up and sign-in. Each answers the session ([AuthLogin]: token, user id, first-login flag
 * and the profile).
 */
interface AuthApi {
    /**
     * 注册
     *
     * @param countryCode 国家编号
     * @param mobile      手机号码
     * @param password    密码
     * @param smsCode     验证码
     */
    @POST("watch/app/login/register")
    @FormUrlEncoded
    fun register(
        @Field("countryCode") countryCode: String?, @Field("mobile") mobile: String?,
        @Field("password") password: String?, @Field("smsCode") smsCode: String?
    ): Call<BaseResponse<AuthLogin>>

    /**
     * 密码登录
     *
     * @param mobile 手机号码或邮箱
     */
    @POST("watch/app/login/loginByPassword")
    @FormUrlEncoded
    fun loginByPassword(
        @Field("countryCode") countryCode: String?, @Field("mobile") mobile: String?,
        @Field("password") password: String?
    ): Call<BaseResponse<AuthLogin>>

    /**
     * 验证码登录
     */
    @POST("watch/app/login/loginBySms")
    @FormUrlEncoded
    fun loginBySms(
        @Field("countryCode") countryCode: String?, @Field("mobile") mobile: String?,
        @Field("smsCode") smsCode: String?
    ): Call<BaseResponse<AuthLogin>>
}
