/*
 * Runs phone account sign-in against the auth API. login serves the password and SMS-code pages
 * and reports through stateLiveData and uiStateLiveData. loginIfValid and requestLogin register
 * with mobile, password and verify code, and report a numeric outcome through loginResult. Each
 * successful response stores token and cid with TokenManager and updates the SDK's user info
 * before the outcome is posted. quickLogin only reports that the service is unavailable.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.ViewModel
import com.jieli.component.utils.PreferencesHelper
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.user.AuthLogin
import com.mivira.sdk.bean.user.MiviRaUserInfo

/**
 * 手机注册登录
 * */
class LoginViewModel: ViewModel() {
    companion object {

    }

    /**
     * Register outcome codes: -1 before any attempt, 0 while the request runs, 1 for an existing
     * account, 3 when isFirstFlag is set, and 2 for any failure.
     */
    val loginResult = MutableLiveData(-1)

    /** States of the password login page. */
    val stateLiveData = MutableLiveData<LoginState>()

    /** States of the SMS-code login page. */
    val uiStateLiveData = MutableLiveData<UiState>()

    /** The phone or e-mail last typed on a login page. */
    val cachedUsername: String
        get() = getCachedPhone()

    /**
     * Returns an empty string when KEY_CACHE_MOBILE has never been stored.
     */
    fun getCachedPhone(): String = PreferencesHelper.getSharedPreferences(AppContainer.getInstance().application)
        .getString("KEY_CACHE_MOBILE", null) ?: ""

    /**
     * Logs in. The code page passes its country code with the SMS code; the password page passes
     * "" with the password, so an empty country code means a password login. Loading, then the
     * home route on success or the server's message on failure.
     */
    fun login(countryCode: String, account: String, secret: String) {
        // Both page states are reset before the call, so a stale error or idle state from an
        // earlier attempt is not left in place while loading.
        stateLiveData.value = LoginState.EmptyState
        uiStateLiveData.value = UiState.LoadingState
        val authApi = ApiClient.createAuthApi()
        val call = if (countryCode.isEmpty()) {
            authApi.loginByPassword(countryCode, account, secret)
        } else {
            authApi.loginBySms(countryCode, account, secret)
        }
        call.enqueue(object : ApiCallback<AuthLogin>("登录") {
            override fun onSuccess(data: AuthLogin?) {
                // A successful call with no body counts as a failure, and its message carries the
                // callback name.
                if (data == null) {
                    handleFailure("$name response.data is null")
                    return
                }
                TokenManager.saveToken(data.token)
                TokenManager.saveCid(data.cid.toString())
                val appDataViewModel = SdkManager.getInstance().appDataViewModel
                // Without server user info, a fresh record that holds only the typed account as
                // mobile is stored; this passes false where requestLogin passes true.
                appDataViewModel.updateUserInfo(name.orEmpty(), data.userInfo ?: MiviRaUserInfo().also { it.mobile = account }, false)
                stateLiveData.value = LoginState.IdleState
                uiStateLiveData.value = UiState.IdleState
            }

            override fun onServerError(errorCode: Int, errorMsg: String?) {
                Logger.log(4, "$name failed by server : $errorCode : $errorMsg")
                handleFailure(errorMsg)
            }

            override fun onHttpError(errorCode: Int, errorMsg: String?) {
                Logger.log(4, "$name failed by http : $errorCode : $errorMsg")
                handleFailure(errorMsg)
            }

            // The password page gets the message as it is, null included, while the code page gets
            // an empty string in place of null.
            private fun handleFailure(msg: String?) {
                stateLiveData.value = LoginState.ErrorState(msg)
                uiStateLiveData.value = UiState.Error(msg ?: "")
            }
        })
    }

    /**
     * One-tap sign-in through the carrier. The stand-in service is never available, so this
     * answers with the "not available" message.
     */
    fun quickLogin() {
        // When the service reports it is available, nothing is posted and no sign-in starts here.
        if (!QuickLoginService.isAvailable()) {
            val message = AppContainer.getInstance().application.getString(StringResourceIds.quickLoginUnavailable)
            stateLiveData.value = LoginState.ErrorState(message)
        }
    }

    /**
     * 校验手机登录
     * */
    fun loginIfValid(code: String?, mobile: String?,
                     password: String?, verifyCode: String?) {
        // Any missing or empty field returns silently: loginResult keeps its value and no request
        // is sent.
        if (code.isNullOrEmpty()
            || mobile.isNullOrEmpty()
            || password.isNullOrEmpty()
            || verifyCode.isNullOrEmpty()
        ) {
            return
        }
        loginResult.postValue(0)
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
                // The session's token, so the profile report below and later requests are signed.
                TokenManager.saveToken(data.token)
                TokenManager.saveCid(data.cid.toString())
                val appDataViewModel = SdkManager.getInstance().appDataViewModel
                // Existing SDK user info is kept, with only mobile and password overwritten; a new
                // record is created when none exists.
                val newUserInfo = appDataViewModel.getUserInfo() ?: MiviRaUserInfo()
                newUserInfo.mobile = mobile
                newUserInfo.password = password
                appDataViewModel.updateUserInfo(name.orEmpty(), newUserInfo, true)
                val next = if (data.isFirstFlag) {
                    3
                } else {
                    1
                }
                loginResult.postValue(next)
            }

            override fun onServerError(errorCode: Int, errorMsg: String?) {
                Logger.log(4, "$name failed by server : $errorCode : $errorMsg")
                handleFailure(errorMsg)
            }

            override fun onHttpError(errorCode: Int, errorMsg: String?) {
                Logger.log(4, "$name failed by http : $errorCode : $errorMsg")
                handleFailure(errorMsg)
            }

            // A toast appears only for a non-empty message, but 2 is posted for every failure,
            // including a null body.
            private fun handleFailure(msg: String?) {
                if (!msg.isNullOrEmpty()) {
                    ToastUtil.show(AppContainer.getInstance().application, msg)
                }
                loginResult.postValue(2)
            }
        })
    }
}
