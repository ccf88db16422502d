package unnamed

import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.ViewModel
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.user.AuthLogin
import com.mivira.sdk.bean.user.MiviRaUserInfo

/**
 * 手机注册登录
 * */
class LoginViewModel: ViewModel() {
    companion object {

    }

    val loginResult = MutableLiveData(-1)
    /**
     * 校验手机登录
     * */
    fun loginIfValid(code: String?, mobile: String?,
                     password: String?, verifyCode: String?) {
        if (code.isNullOrEmpty()
            || mobile.isNullOrEmpty()
            || password.isNullOrEmpty()
            || verifyCode.isNullOrEmpty()
        ) {
            return
        }
        loginResult.m(0)
        requestLogin(code, mobile, password, verifyCode)
    }

    /**
     * 请求手机登录
     * */
    private fun requestLogin(code: String, mobile: String, password: String, verifyCode: String) {
        val authApi = ApiClient.createAuthApi()
        val call = authApi.register(code, mobile, password, verifyCode)
        call.enqueue(object : ApiCallback<AuthLogin>("注册") {
            override fun onSuccess(data: AuthLogin?) {
                if (data == null) {
                    handleFailure("$name response.data is null")
                    return
                }
                val appDataViewModel = SdkManager.getInstance().getAppDataViewModel()
                val newUserInfo = appDataViewModel.getUserInfo() ?: MiviRaUserInfo()
                newUserInfo.mobile = mobile
                newUserInfo.password = password
                appDataViewModel.updateUserInfo(name, newUserInfo, true)
                val next = if (data.isFirstFlag) {
                    3
                } else {
                    1
                }
                loginResult.m(next)
            }

            override fun onServerError(errorCode: Int, errorMsg: String?) {
                Logger.log(4, "$name failed by server : $errorCode : $errorMsg")
                handleFailure(errorMsg)
            }

            override fun onHttpError(errorCode: Int, errorMsg: String?) {
                Logger.log(4, "$name failed by http : $errorCode : $errorMsg")
                handleFailure(errorMsg)
            }

            private fun handleFailure(msg: String?) {
                if (!msg.isNullOrEmpty()) {
                    ToastUtil.instance.show(AppContainer.getInstance().application, msg)
                }
                loginResult.m(2)
            }
        })
    }
}
