package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.Ranking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The step ranking page's data from the server: my rank, the top three and the whole ranking page
 * by page. refreshRanking asks again for my rank and the top three; the list is asked again through
 * its adapter's refresh.
 */
class UserRankViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val LOG: Logger.LogBuilder = Logger.tag("Rank")
        private const val PAGE_SIZE = 20
    }

    private val api = ApiClient.create(MineDataApi::class.java)
    private val myRanking = MutableLiveData<Ranking?>()
    private val top3Ranking = MutableLiveData<List<Ranking>?>()

    // Pages are numbered, so the first page holds one page size like the others.
    private val rankingFlow: Flow<PagingData<Ranking>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE)) { RankingPagingSource(api) }.flow

    fun getMyRanking(): LiveData<Ranking?> = myRanking

    fun getTop3Ranking(): LiveData<List<Ranking>?> = top3Ranking

    fun getRankingFlow(): Flow<PagingData<Ranking>> = rankingFlow

    /**
     * A failed request leaves the value shown before.
     */
    fun refreshRanking() {
        viewModelScope.launch {
            request("getMyRank") { api.getMyRank() }?.let { myRanking.value = it }
            request("getTop3") { api.getTop3() }?.let { top3Ranking.value = it }
        }
    }

    private suspend fun <T> request(name: String, call: suspend () -> BaseResponse<T>?): T? {
        return try {
            val response = call()
            if (response == null || response.code != 200) {
                LOG.log(Log.WARN, "$name failed : ${response?.msg}")
                null
            } else {
                response.t
            }
        } catch (e: Exception) {
            LOG.logThrowable(Log.ERROR, "$name exception", e)
            null
        }
    }

    /** Reads the ranking by page number, 1 first; a page shorter than asked for is the last. */
    private class RankingPagingSource(private val api: MineDataApi) : PagingSource<Int, Ranking>() {
        // A refresh reads again from the first page.
        override fun getRefreshKey(state: PagingState<Int, Ranking>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Ranking> {
            val pageNum = params.key ?: 1
            return try {
                val response = api.getRankPage(pageNum, params.loadSize)
                if (response == null || response.code != 200) {
                    return LoadResult.Error(RuntimeException(response?.msg ?: "response is null"))
                }
                val list = response.t.orEmpty()
                LoadResult.Page(
                    data = list,
                    prevKey = if (pageNum == 1) null else pageNum - 1,
                    nextKey = if (list.size < params.loadSize) null else pageNum + 1
                )
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }
    }
}
