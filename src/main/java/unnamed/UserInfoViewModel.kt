/*
 * Backs the user profile screen. In init it subscribes to MineDataRepository and unsubscribes in
 * onCleared; successful mine-page results go to the SDK's app data view model and the medal list.
 * updateUserInfo turns the last location fix into a comma-joined address, sends the mapped profile
 * to the server, stores it in HealthDatabase and then in the SDK. It reports progress through
 * updateState, as does updateMobile. uploadHeadImg ends in updateUserInfo; account deletion,
 * logout, the step target and weight saving are separate one-shot calls.
 */
package unnamed

import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.WeightData
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.bean.user.MiviRaUserInfoMapper
import com.mivira.sdk.bean.user.UserData
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UserInfoViewModel : ViewModel() {

    companion object {
        /**
         * Shared by the nested handler and callback classes as well as the ViewModel itself.
         */
        private val LOG: Logger.LogBuilder = Logger.tag("UserInfo")
    }

    /**
     * Status for the screen: -1 before any request, 0 while updateUserInfo runs, 1 on success and
     * 2 on failure from updateUserInfo or updateMobile; postValue lets callbacks and coroutines
     * set it from any thread.
     */
    val updateState: MutableLiveData<Int> = MutableLiveData(-1)

    private val mineDataListener = object : MineDataRepository.OnMineDataListener {
        // Ranking results are not used by this ViewModel.
        override fun onRankingResult(state: UiState2, msg: String, medal: Ranking?) {
        }

        // Only a successful query replaces the stored user info and medals.
        override fun onMinePageDataResult(state: UiState2, msg: String, serverData: UserData?) {
            if (state != UiState2.Success) return
            // serverData can be null even on success; a null user info is then passed on and the
            // medal list is posted as null.
            val userInfo = serverData?.appCustomer
            val sdkManager = SdkManager.getInstance()

            sdkManager.appDataViewModel.updateUserInfo(
                "onQueryMinePageData",
                userInfo,
                false
            )

            AppContainer.getInstance().getUserRepository().getMedalList().postValue(serverData?.myMedalList)

        }
    }

    init {
        // Paired with removeListener in onCleared, so a cleared ViewModel stops getting repository
        // results.
        MineDataRepository.addListener(mineDataListener)
    }

    /**
     * Copies the SDK's stored user info into a new MiviRaUserInfo by round-tripping through Gson
     * JSON. Fields are matched by serialized name, and any not present stay at their defaults.
     * Returns null when nothing is stored.
     */
    val userInfo: MiviRaUserInfo?
        get() {
        val userInfoServer = SdkManager.getInstance().appDataViewModel.getUserInfo() ?: return null
        val json = Gson().toJson(userInfoServer)
        return Gson().fromJson(json, MiviRaUserInfo::class.java)
    }

    fun deleteAccount() {
        val application = AppContainer.getInstance().getApplication()
        // updateState is not touched here; the result is shown only through
        // DeleteAccountCallback's toasts and the user repository.
        ApiClient.createManagerApi().deleteAccount().enqueue(DeleteAccountCallback(application))
    }

    fun logout() {
        // The token goes with the call now: the caller drops it right after, before the request is sent.
        ApiClient.createManagerApi().logout("Bearer ${TokenManager.getToken()}").enqueue(LogoutCallback(LOG))
    }

    fun refreshMinePage() {
        LOG.log(3, "queryMinePageData")
        // The result comes back later through mineDataListener, not as a return value.
        MineDataRepository.queryMinePageData()
    }

    fun setTargetSteps(target: Int) {
        CommandSender.send("设置目标步数", TargetStepCmdHandler.buildStepCommand(target))
    }

    fun updateUserInfo(userInfo: MiviRaUserInfo) {
        val exceptionHandler =
            UpdateUserInfoErrorHandler(CoroutineExceptionHandler.Key, this)
        viewModelScope.launch(exceptionHandler) {
            updateState.postValue(0)
            val jh = ApiClient.createManagerApi()
            // Only a location fix already held by LocationRepository is used; without a Success
            // state no address is sent (address stays null).
            val locationState = LocationRepository.getLocationState().value

            var address: String? = null
            if (locationState is LocationState.Success) {
                val location = locationState.location
                val application = AppContainer.getInstance().getApplication()
                val latitude = location.latitude
                val longitude = location.longitude
                // Locale.CHINA fixes the language of the returned place names, whatever the device
                // locale is.
                val geocoder = Geocoder(application, Locale.CHINA)
                val addressResult =
                    withContext(Dispatchers.IO) {
                        var address: Address? = null
                        try {
                            address =
                                geocoder.getFromLocation(
                                    latitude,
                                    longitude,
                                    1
                                )?.getOrNull(0)
                        } catch (e: Exception) {
                            LOG.log(3, "地理反查异常 : $e")
                        }

                        return@withContext address

                    }
                LOG.log(3, "地理反查 : ${addressResult}")


                // Any missing part becomes an empty string.
                val province = addressResult?.adminArea ?: ""
                val city = addressResult?.subAdminArea ?: ""
                val area = addressResult?.locality ?: ""

                // Joins the non-empty parts with commas: province "A", city "" and area "C" give
                // "A,C"; province "" and city "B" give "B" without a leading comma.
                val stringBuilder = StringBuilder()
                stringBuilder.append(province)
                if (city.isNotEmpty()) {
                    if (stringBuilder.isNotEmpty()) stringBuilder.append(",")
                    stringBuilder.append(city)
                }

                if (area.isNotEmpty()) {
                    if (stringBuilder.isNotEmpty()) stringBuilder.append(",")
                    stringBuilder.append(area)
                }

                // A fix whose geocoding failed gives "", not null, so the mapper sees different
                // values for "no location" and "no address found".
                address = stringBuilder.toString()


            }


            val r = MiviRaUserInfoMapper().mapper(userInfo, address)

            val response = jh.updateUserInfo(
                r
            )
            // Throwing skips the local save and SDK update and reaches UpdateUserInfoErrorHandler,
            // which posts 2.
            if (response == null) {
                throw RuntimeException("response is null")
            }

            if (response.code != 200) {
                throw RuntimeException(response.msg)
            }

            LOG.log(3, "更新用户信息.data = ${response.t}")

            LOG.log(3, "更新后的用户信息 : ${userInfo.toString()}")

            val healthDatabase = HealthDatabase.getInstance(AppContainer.getInstance().getApplication())

            val userInfoStorage = healthDatabase.UserInfoDao()
            // The local copy is written only after the server returned code 200.
            userInfoStorage.insert(userInfo)


            // Reading every row back is only for logging.
            val list = userInfoStorage.getAll()
            list?.run {
                forEach {
                    LOG.log(3, "数据库中的用户信息 : ${it.toString()}")
                }
            }


            updateState.postValue(1)
            ToastUtil.showResToast(AppContainer.getInstance().getApplication(), AppStrings.updateUserInfoSuccess)
            ApiClient.refresh(TokenManager.getToken())
            // Same SDK call as onMinePageDataResult, here with the edited info instead of server
            // data.
            SdkManager.getInstance().appDataViewModel.updateUserInfo(
                "updateUserInfo",
                userInfo,
                false
            )
        }
    }

    fun updateMobile(newMobile: String, smsCode: String) {
        val jh = ApiClient.createManagerApi()
        // Callback style rather than a coroutine; each outcome ends in updateState 1 or 2.
        jh.updateMobile(newMobile, smsCode).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(
                call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>
            ) {
                // An HTTP-level error goes to HttpErrorHelper; this callback shows no toast on
                // that path.
                if (response.code() != 200) {
                    HttpErrorHelper.handle(response.code())
                    updateState.postValue(2)
                    return
                }

                val baseResponse = response.body()
                if (baseResponse == null) {
                    // Body-level failures are routed through onFailure so they share its toast and
                    // state 2. For example, code 500 with msg "x" shows "x".
                    onFailure(call, RuntimeException("http response is null "))
                    return
                }

                if (baseResponse.code != 200) {
                    onFailure(call, RuntimeException(baseResponse.msg))
                    return
                }

                Log.d("HttpClient", "更换手机号码.data = ${baseResponse.t}")
                updateState.postValue(1)

            }

            override fun onFailure(call: Call<BaseResponse<Any>>, err: Throwable) {
                val application = AppContainer.getInstance().getApplication()
                // A null or empty message shows no toast, but state 2 is still posted.
                val message = err.message ?: ""
                if (message.isNotEmpty()) {
                    ToastUtil.showToast(application, message)
                }
                updateState.postValue(2)
            }

        })
    }

    fun saveWeight(timstamp: Long, weight: Float) {
        // first is the logged-in flag and second the user id, converted with toLong below; when
        // not logged in, nothing is saved.
        val userId = LoginManager.getLoginState()
        if (!userId.first) {
            return
        }

        val database = HealthDatabase.getInstance(AppContainer.getInstance().getApplication())
        val weightDataStorage: WeightDataStore = database.weightDao

        // The timestamp is reduced to its day, so records are compared per user, device sn and
        // day.
        val calendar = DateFormatter.getDayTimestamp(timstamp)
        val date = DateFormatter.format(calendar)

        val user_id = userId.second
        // With no cached device record the sn is empty, and the record is keyed with "".
        val sn = MiviRaDeviceCache.latestRecord?.device?.sn.orEmpty()

        // A null result is treated as "nothing stored yet for this day".
        val weightData =
            weightDataStorage.createWeightData(user_id.toLong(), sn, calendar)
        var needSave = true
        if (weightData == null) {
            LOG.log(3, "$date : 未保存过数据, 需要保存")
        } else {
            // Exact float comparison: an equal weight skips both the database and SDK writes.
            val equals = (weightData.getWeight() == weight)
            needSave = !equals
            LOG.log(3, if (equals) "体重数据一致, 不需要保存" else "体重数据发生变化, 需要更新")
        }


        if (needSave) {
            val wd = WeightData(user_id.toLong(), calendar)
            wd.sn = sn
            wd.weight = weight
            val id = weightDataStorage.insertWeightData(wd)
            // The same WeightData object goes to the local table and to the SDK.
            SdkManager.getInstance().appDataViewModel.saveWeight(wd)
            LOG.log(3, "$date : 保存体重 = $weight result : $id")
        }

    }

    fun uploadHeadImg(path: String) {
        // This handler only logs: no toast and no updateState change for upload failures outside
        // the try.
        val expHandler = UploadHeadImgErrorHandler(CoroutineExceptionHandler.Key)
        viewModelScope.launch(expHandler) {
            var result: String? = null
            val file = File(path)
            // The whole file is sent as one part under the form field "file", with the file's own
            // name.
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val body =
                requestFile.let {
                    MultipartBody.Part.createFormData(
                        "file",
                        file.name,
                        it
                    )
                }
            // Request exceptions are caught and logged here, leaving result null, so they never
            // reach UploadHeadImgErrorHandler.
            try {
                val httpClientNoCache = ApiClient.createFileApi()
                val response = httpClientNoCache.uploadFileSuspend(
                    body
                )
                // A null response, a non-200 code or a missing url all leave result null.
                if (response != null && response.code == 200) {
                    result = response.t?.url
                }

                Logger.tag("App").log(3, "上传文件结果 : $result")

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.tag("App").log(6, "上传文件异常 : $path : ${e.message}")
            }
            // The upload ends quietly when there is no URL; updateState stays as it was.
            if (result.isNullOrEmpty()) {
                return@launch
            }
            // The URL is set on the object returned by getUserInfo, not on a Gson copy from the
            // userInfo property, and then the full update flow runs, including geocoding and
            // states 0, 1 and 2.
            val user = SdkManager.getInstance().appDataViewModel.getUserInfo()
            if (user != null) {
                user.headImg = result
                // This starts its own coroutine, so its failures go to UpdateUserInfoErrorHandler,
                // not to this launch's handler.
                updateUserInfo(user)
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        MineDataRepository.removeListener(mineDataListener)
    }

    /**
     * Because it is a context element under CoroutineExceptionHandler.Key, launch uses it as the
     * coroutine's handler; it keeps the ViewModel so it can post state 2.
     */
    private class UpdateUserInfoErrorHandler(
        exceptionHandler: CoroutineExceptionHandler.Key,
        private val viewModel: UserInfoViewModel
    ) : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LOG.log(3, "更新用户信息异常 : ${exception.message}}")
            ToastUtil.showResToast(
                AppContainer.getInstance().getApplication(),
                AppStrings.updateUserInfoFailed
            )
            viewModel.updateState.postValue(2)
        }
    }

    private class UploadHeadImgErrorHandler(exceptionHandler: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LOG.log(3, "上传用户头像异常 : ${exception.message}}")
        }
    }

    /**
     * Checks the HTTP code, then the body, then the body code; only when all pass does it show the
     * success toast and tell the user repository the account is gone.
     */
    private class DeleteAccountCallback(
        private val application: Application
    ) : Callback<BaseResponse<Any>> {

        override fun onResponse(
            call: Call<BaseResponse<Any>>,
            response: Response<BaseResponse<Any>>
        ) {


            if (response.code() != 200) {
                HttpErrorHelper.handle(response.code())
                return
            }

            val baseResponse = response.body()
            if (baseResponse == null) {
                onFailure(call, RuntimeException("deleteAccount response is null"))
                return
            }


            if (baseResponse.code != 200) {
                onFailure(call, RuntimeException(baseResponse.msg))
                return
            }

            ToastUtil.showResToast(application, AppStrings.deleteAccountSuccess)
            AppContainer.getInstance().getUserRepository().onAccountDeleted()
        }

        override fun onFailure(call: Call<BaseResponse<Any>>, err: Throwable) {
            val message = err.message ?: ""
            if (message.isNotEmpty()) {
                ToastUtil.showToast(application, message)
            }
        }

    }

    /**
     * Hands the logger and a label to ApiCallback; only success is overridden here, logged with
     * the companion LOG and the inherited name.
     */
    private class LogoutCallback(l: Logger.LogBuilder) : ApiCallback<Any>(l, "退出登录") {
        override fun onSuccess(result: Any?) {
            LOG.log(3, "$name success : $result")
        }

    }
}
