/*
 * Requests an SMS code for a phone number and drives a 60-second resend countdown through one
 * LiveData of CountDownState. A send sets state 2 and enqueues the request. A good answer sets
 * state 3 and starts the timer, which posts state 1 with the seconds left and then state 0. Any
 * failure sets 4 and then 0.
 */
package unnamed

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the server to send an SMS code and counts down the 60 s before another may be asked for.
 * States as in [CountDownState].
 */
class SmsCodeViewModel : ViewModel() {

    companion object {
        private const val COUNT_DOWN_SECONDS = 60
        private val LOG = Logger.tag("SmsCode")
    }

    /**
     * Starts at state 0, so observers see a value before the first send.
     */
    private val countDownState = MutableLiveData(CountDownState(0))
    private var timer: CountDownTimer? = null

    fun getCountDownState(): LiveData<CountDownState> = countDownState

    fun sendSmsCode(countryCode: String, phone: String) {
        countDownState.value = CountDownState(2)
        ApiClient.createManagerApi().getSmsCode(countryCode, phone).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                val body = response.body()
                // A non-2xx status or an empty body is handed to the HTTP error helper first, then
                // routed into the same onFailure path as a network error.
                if (!response.isSuccessful || body == null) {
                    HttpErrorHelper.handle(response.code())
                    onFailure(call, RuntimeException("http ${response.code()}"))
                    return
                }
                // The HTTP call worked but the server refused; its message becomes the failure's
                // text and so the toast.
                if (body.code != 200) {
                    onFailure(call, RuntimeException(body.msg))
                    return
                }
                countDownState.value = CountDownState(3)
                startCountDown()
            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                LOG.log(4, "send sms code failed : ${t.message}")
                // A null or empty message gives no toast; the state changes below happen either
                // way.
                t.message?.takeIf { it.isNotEmpty() }?.let {
                    ToastUtil.showToast(AppContainer.getInstance().application, it)
                }
                // Both values are set back to back with setValue, so active observers see 4 and
                // then 0 at once, and the stored value ends as 0.
                countDownState.value = CountDownState(4)
                countDownState.value = CountDownState(0)
            }
        })
    }

    private fun startCountDown() {
        // Any earlier timer is stopped, so one countdown at a time writes the state.
        timer?.cancel()
        timer = object : CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 = 60, and
                // the last tick shows 1, not 0.
                countDownState.value = CountDownState(1, ((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                countDownState.value = CountDownState(0)
            }
        }.start()
    }

    /**
     * Stops the timer so it no longer writes state after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
    }
}
