package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.WatchData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Asks the server again for the sport totals over all the user's watches, the totals the sport
 * pages show while no watch is selected (WatchData.sportTotalEmpty).
 */
object SportsStatisticsRefresher {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun refresh() {
        scope.launch {
            try {
                val response = ApiClient.createDataApi().getSportTotal(null)
                val totals = response.t
                if (response.code == 200 && totals != null) WatchData.sportTotalEmpty.value = ArrayList(totals)
            } catch (e: Exception) {
                Logger.tag("SportTotal").log(Log.ERROR, "查询全部运动总量异常", e)
            }
        }
    }
}
