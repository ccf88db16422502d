/*
 * Keeps three pieces of stock state as LiveData: the server search results, the one stock being
 * shown and the watch's list. The watch list is kept in SharedPreferences as Gson JSON, under a
 * key built from the watch serial. setConnectedRecord loads it, addToWatch and removeWatchStock
 * rewrite it through saveWatchStocks, and clearConnectedRecord empties it in memory only. Server
 * calls run in viewModelScope and on failure only log.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.stock.StockInfo
import kotlinx.coroutines.launch

/**
 * Stocks: search and quotes from the server, and the list of stocks (at most 5) shown on the
 * connected watch, kept per watch serial.
 */
class StockViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Has no value until the first successful search. A 200 answer with no list sets an empty one,
     * and a failed search leaves the previous results in place.
     */
    val serverStockList = MutableLiveData<List<StockInfo>?>()
    val stockInfo = MutableLiveData<StockInfo?>()
    /**
     * Exposed read-only through getWatchStockList; it starts with an empty list rather than no
     * value.
     */
    private val watchStockList = MutableLiveData<List<StockInfo>>(emptyList())
    /**
     * Null when no watch is set or the record has no serial; addToWatch then throws and
     * removeWatchStock does nothing.
     */
    private var connectedSn: String? = null

    fun getWatchStockList(): LiveData<List<StockInfo>> = watchStockList

    fun setConnectedRecord(record: MiviRaDeviceRecord) {
        connectedSn = record.device?.sn
        // A null serial builds the key watch_stock_null. The list is posted, so it reaches
        // watchStockList.value only after the main thread runs the post.
        watchStockList.postValue(loadWatchStocks(connectedSn))
    }

    fun clearConnectedRecord() {
        connectedSn = null
        // Only the in-memory list is emptied; the stored list stays for the next time that watch
        // connects.
        watchStockList.postValue(emptyList())
    }

    fun searchStock(keyword: String) {
        viewModelScope.launch {
            try {
                val response = ApiClient.createDataApi().searchStock(keyword)
                if (response.code == 200) {
                    serverStockList.value = response.t ?: emptyList()
                } else {
                    logger.log(Log.WARN, "搜索股票失败 : ${response.code} : ${response.msg}")
                }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "搜索股票异常", e)
            }
        }
    }

    /**
     * Shows the stock with the given code: the watch's copy at once when opened from the watch
     * list, then the server's quote. A null code clears the shown stock.
     */
    fun loadStock(code: String?, from: String?) {
        if (code.isNullOrEmpty()) {
            stockInfo.value = null
            return
        }
        // The watch copy is matched by gid and is null when no stored stock matches. The server
        // answer then replaces it, and if the request fails the watch copy stays shown.
        if (from == FROM_WATCH) {
            stockInfo.value = watchStockList.value?.firstOrNull { it.data?.gid == code }
        }
        viewModelScope.launch {
            try {
                val response = ApiClient.createDataApi().queryStock(code)
                if (response.code == 200 && response.t != null) {
                    stockInfo.value = response.t
                } else {
                    logger.log(Log.WARN, "查询股票失败 : ${response.code} : ${response.msg}")
                }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "查询股票异常", e)
            }
        }
    }

    /**
     * Adds the stock to the connected watch's list. Throws StartError code 1 when the watch already
     * holds 5 stocks, code 2 when no watch is connected.
     */
    fun addToWatch(from: String, info: StockInfo) {
        // The checks run in this order: no watch throws code 2; a stock whose gid is already
        // listed returns silently, even when the list is full; only then does a full list throw
        // code 1. With 5 stored stocks, adding one of them again does nothing, while adding a new
        // one throws.
        val sn = connectedSn ?: throw StartError(2, "no watch connected")
        val list = watchStockList.value ?: emptyList()
        // gid is read through the nullable data field, so two stocks that both lack data count as
        // the same stock.
        if (list.any { it.data?.gid == info.data?.gid }) return
        if (list.size >= MAX_WATCH_STOCKS) throw StartError(1, "stock limit $MAX_WATCH_STOCKS")
        logger.log(Log.DEBUG, "添加股票到手表 ($from) : $info")
        saveWatchStocks(sn, list + info)
    }

    fun removeWatchStock(gid: String) {
        val sn = connectedSn ?: return
        val list = watchStockList.value ?: return
        // Every entry with that gid is dropped, and the list is saved even when none matched.
        saveWatchStocks(sn, list.filter { it.data?.gid != gid })
    }

    private fun prefs() = getApplication<Application>().getSharedPreferences("mivira_stock", Context.MODE_PRIVATE)

    private fun loadWatchStocks(sn: String?): List<StockInfo> {
        val json = prefs().getString("watch_stock_$sn", null) ?: return emptyList()
        // The TypeToken keeps the element type, so Gson builds StockInfo objects rather than maps.
        return Gson().fromJson(json, object : TypeToken<List<StockInfo>>() {}.type)
    }

    private fun saveWatchStocks(sn: String, list: List<StockInfo>) {
        prefs().edit().putString("watch_stock_$sn", Gson().toJson(list)).apply()
        // The LiveData value is set directly, so this method and its callers addToWatch and
        // removeWatchStock must run on the main thread; apply writes the preferences in the
        // background.
        watchStockList.value = list
    }

    companion object {
        /**
         * Compared with the from argument of loadStock.
         */
        private const val FROM_WATCH = "value_from_watch"
        private const val MAX_WATCH_STOCKS = 5
        private val logger = Logger.tag("Stock")
    }
}
