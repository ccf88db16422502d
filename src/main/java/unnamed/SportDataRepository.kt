package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.SportDataTotal

/**
 * Totals and bests of the sport types, as the server sums them for the selected watch.
 */
class SportDataRepository {

    /**
     * The total of one sport type; null while the server has none for it.
     */
    fun getSportTotal(type: Int): LiveData<SportDataTotal?> =
        SdkManager.getInstance().watchDataViewModel.sportTotalLiveData.map { list ->
            list.firstOrNull { it.sportType == type }
        }
}
