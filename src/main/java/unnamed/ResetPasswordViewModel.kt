/*
 * Sends the reset request with Retrofit and reports its progress to the screen through an integer
 * state in LiveData. onResponse sends HTTP errors and non-200 body codes through the callback's
 * own onFailure, so each failure, network errors included, shows the message as a toast when there
 * is one and ends in state 2.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resets a forgotten password with the SMS code sent to the mobile. States: 3 while the request
 * runs, 4 when the password was reset, 2 when it failed.
 */
class ResetPasswordViewModel : ViewModel() {

    /**
     * The state starts at 0, a value no outcome sets, so observers can tell that no request has
     * run yet.
     */
    private val stateLiveData = MutableLiveData(0)

    fun getStateLiveData(): LiveData<Int> = stateLiveData

    fun download(mobile: String, smsCode: String, newPassword: String) {
        stateLiveData.value = 3
        // The arguments go in the order mobile, new password, SMS code, which differs from the
        // parameter order of download.
        ApiClient.createManagerApi().resetPassword(mobile, newPassword, smsCode)
            .enqueue(object : Callback<BaseResponse<Any>> {
                override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    val body = response.body()
                    // An HTTP error first goes to HttpErrorHelper with its status code, then to
                    // onFailure with a message such as "http 500", which is shown as a toast.
                    if (!response.isSuccessful || body == null) {
                        HttpErrorHelper.handle(response.code())
                        onFailure(call, RuntimeException("http ${response.code()}"))
                        return
                    }
                    // A successful HTTP reply can still report a failure in its body code, and the
                    // body's msg then becomes the toast.
                    if (body.code != 200) {
                        onFailure(call, RuntimeException(body.msg))
                        return
                    }
                    ToastUtil.showToast(AppContainer.getInstance().application, StringResourceIds.PWD_RESET_SUCCESS)
                    stateLiveData.value = 4
                }

                override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                    // A null or empty message skips the toast, but the state still becomes 2.
                    t.message?.takeIf { it.isNotEmpty() }?.let {
                        ToastUtil.showToast(AppContainer.getInstance().application, it)
                    }
                    // Setting value directly relies on Retrofit delivering callbacks on Android's
                    // main thread, which it does by default.
                    stateLiveData.value = 2
                }
            })
    }
}
