/*
 * Declares one Retrofit GET endpoint that takes sn as a query parameter and returns an untyped
 * BaseResponse call.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ChatApi {
    @GET("watch/app/chatai/checkChatNumber")
    fun checkChatNumber(@Query("sn") sn: String): Call<BaseResponse<Any?>>
    
}
