package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback of the app's Retrofit calls. An HTTP status other than 200, or a request that got no
 * answer, goes to onHttpError; a BaseResponse code other than 200 goes to onServerError; the
 * payload of a success goes to onSuccess.
 */
abstract class ApiCallback<T>(val logger: Logger.LogBuilder, val name: String?) : Callback<BaseResponse<T>> {

    constructor(name: String?) : this(ApiClient.logger, name)

    abstract fun onSuccess(data: T?)

    open fun onHttpError(code: Int, msg: String?) {
        logger.log(Log.ERROR, "$name failed by http : $code : $msg")
    }

    open fun onServerError(code: Int, msg: String?) {
        logger.log(Log.ERROR, "$name failed by server : $code : $msg")
    }

    override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
        val body = response.body()
        if (response.code() != 200 || body == null) {
            HttpErrorHelper.handle(response.code())
            onHttpError(response.code(), response.message())
            return
        }
        if (body.code != 200) {
            onServerError(body.code, body.msg)
            return
        }
        onSuccess(body.t)
    }

    override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) {
        logger.log(Log.ERROR, "$name request failed", t)
        onHttpError(HttpErrorHelper.codeOf(t), t.message)
    }
}
