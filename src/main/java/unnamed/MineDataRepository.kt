/*
 * Starts the profile request with queryMinePageData, which runs asynchronously. The callback sorts
 * each answer into an HTTP failure, a server-reported failure or a success. Each outcome reaches
 * the listeners through notifyMinePageData as a UiState2 with a message and, on success only, the
 * user data.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.user.UserData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the mine page's data from the server and hands it to every registered listener, so the
 * profile kept on the phone follows the server's.
 */
object MineDataRepository {

    interface OnMineDataListener {
        fun onRankingResult(state: UiState2, msg: String, medal: Ranking?)

        fun onMinePageDataResult(state: UiState2, msg: String, serverData: UserData?)
    }

    /**
     * Kept in registration order; addListener skips a listener already present, so each listener
     * hears each result once.
     */
    private val listeners = mutableListOf<OnMineDataListener>()

    fun addListener(listener: OnMineDataListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: OnMineDataListener) {
        listeners.remove(listener)
    }

    fun queryMinePageData() {
        ApiClient.create(MineDataApi::class.java).getMinePageData().enqueue(object : Callback<BaseResponse<UserData>> {
            override fun onResponse(call: Call<BaseResponse<UserData>>, response: Response<BaseResponse<UserData>>) {
                val body = response.body()
                // Any HTTP status but 200, or a missing body, goes to HttpErrorHelper and is
                // reported with the HTTP reason phrase.
                if (response.code() != 200 || body == null) {
                    HttpErrorHelper.handle(response.code())
                    notifyMinePageData(UiState2.Failure, response.message(), null)
                    return
                }
                // The request itself succeeded, but the body's own code reports a failure; a null
                // msg becomes "".
                if (body.code != 200) {
                    notifyMinePageData(UiState2.Failure, body.msg ?: "", null)
                    return
                }
                // body.t is passed as it comes, so listeners may still get null data with Success.
                notifyMinePageData(UiState2.Success, body.msg ?: "", body.t)
            }

            override fun onFailure(call: Call<BaseResponse<UserData>>, t: Throwable) {
                // Network and conversion errors land here.
                notifyMinePageData(UiState2.Failure, t.message ?: "", null)
            }
        })
    }

    private fun notifyMinePageData(state: UiState2, msg: String, data: UserData?) {
        // Iterates a copy, so a listener that removes itself during the callback does not break
        // the loop.
        listeners.toList().forEach { it.onMinePageDataResult(state, msg, data) }
    }
}
