package unnamed

import androidx.lifecycle.LiveData
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.MedalInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The mine tab's medals: the ones the signed-in user has earned. They are kept in the user
 * repository, which the mine page's data fills as well, so both answers land in one list.
 */
class SettingViewModel {

    fun getFetchedMedals(): LiveData<List<MedalInfo>?> =
        AppContainer.getInstance().getUserRepository().getMedalList()

    fun refreshFetchedMedals() {
        ApiClient.create(MedalApi::class.java).getMyMedals().enqueue(object : Callback<BaseResponse<List<MedalInfo>>> {
            override fun onResponse(call: Call<BaseResponse<List<MedalInfo>>>, response: Response<BaseResponse<List<MedalInfo>>>) {
                val body = response.body()
                if (response.code() != 200 || body == null || body.code != 200) {
                    LOG.log(6, "查询已获得勋章失败 : ${response.code()} : ${body?.msg}")
                    return
                }
                AppContainer.getInstance().getUserRepository().getMedalList().postValue(body.t ?: emptyList())
            }

            override fun onFailure(call: Call<BaseResponse<List<MedalInfo>>>, t: Throwable) {
                LOG.log(6, "查询已获得勋章异常 : ${t.message}")
            }
        })
    }

    companion object {
        private val LOG: Logger.LogBuilder = Logger.tag("Medal")
    }
}
