package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.MedalConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The medal groups the server offers, for the medal list page. Each read asks the server again, so
 * a page opened later sees medals added since; until the answer comes the last list stays.
 */
class MedalRepository {

    private val medalConfigs = MutableLiveData<List<MedalConfig>>()

    fun getMedalConfigs(): LiveData<List<MedalConfig>> {
        refreshMedalConfigs()
        return medalConfigs
    }

    fun refreshMedalConfigs() {
        ApiClient.create(MedalApi::class.java).getMedalConfig().enqueue(object : Callback<BaseResponse<List<MedalConfig>>> {
            override fun onResponse(call: Call<BaseResponse<List<MedalConfig>>>, response: Response<BaseResponse<List<MedalConfig>>>) {
                val body = response.body()
                if (response.code() != 200 || body == null || body.code != 200) {
                    LOG.log(6, "查询勋章配置失败 : ${response.code()} : ${body?.msg}")
                    return
                }
                medalConfigs.postValue(body.t ?: emptyList())
            }

            override fun onFailure(call: Call<BaseResponse<List<MedalConfig>>>, t: Throwable) {
                LOG.log(6, "查询勋章配置异常 : ${t.message}")
            }
        })
    }

    companion object {
        private val LOG: Logger.LogBuilder = Logger.tag("Medal")
    }
}
