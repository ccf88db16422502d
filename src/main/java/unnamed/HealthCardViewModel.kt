/*
 * Keeps one card-order store per device serial, each wrapped in LiveData and cached in a map, so a
 * device's card list can be read, observed, replaced and cleared. Every store is built by
 * createCardConfig over one private preferences file that is opened on first use and then reused.
 * bindSelectedDevice must run before cardConfigLd is read; it follows the SDK's selected device
 * and switches to that device's entry.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.AppType
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class HealthCardViewModel(application: Application) : BaseViewModel(application) {
    // --- 核心属性与初始化 ---
    private var preferences: SharedPreferences? = null
    private val deviceLiveDataMap = HashMap<String, MutableLiveData<CardOrderPrefs>>()
    /**
     * Set only by bindSelectedDevice; because it is lateinit, reading it earlier throws.
     */
    lateinit var cardConfigLd: LiveData<CardOrderPrefs>
    fun getPreferences(): SharedPreferences {
        return preferences ?: getApplication<Application>().getSharedPreferences(
            "mivira_health_card",
            Context.MODE_PRIVATE
        ).apply { preferences = this }
    }

    // --- 业务功能方法 ---
    fun getCardInfoList(sn: String): ArrayList<CardInfo> {
        val cardLiveData = deviceLiveDataMap.getOrPut(sn) { MutableLiveData() }
        // When nothing is cached yet, this builds the store through createCardConfig.
        val prefs = cardLiveData.value ?: createCardConfig(sn).also {
            cardLiveData.value = it
        }
        return prefs.cards
    }
    private fun getOrCreateDeviceLiveData(selectDevice: MiviRaDeviceRecord?): LiveData<CardOrderPrefs> {
        // A null device or missing serial maps to the empty key, so all such cases share one
        // entry.
        val sn = selectDevice?.getDevice()?.sn ?: ""
        val address = selectDevice?.getDevice()?.mac ?: ""
        Logger.tag("Debug0322").log(Log.DEBUG, "选中设备 : $sn : $address")
        return deviceLiveDataMap.getOrPut(sn) { MutableLiveData<CardOrderPrefs>().apply { this.value = createCardConfig(sn) } }
    }

    fun createCardConfig(sn: String): CardOrderPrefs {
        val appType = AppType.fromCode(AppConfig.getInstance().getAppTypeCode())
        // The flag comes from the configured app type code.
        val isNewWear = appType == AppType.NewWear
        return CardOrderPrefs(getPreferences(), sn, isNewWear)
    }

    fun bindSelectedDevice() {
        cardConfigLd = SdkManager.getInstance().watchDataViewModel.getDeviceRecordLiveData().switchMap { device: MiviRaDeviceRecord? ->
            getOrCreateDeviceLiveData(device)
        }
    }

    fun clearDeviceCard(selectedDevice: MiviRaDeviceRecord?) {
        // Does nothing when the device or serial is null; otherwise drops the entry and clears its
        // stored order, so the next access builds a fresh store.
        selectedDevice?.getDevice()?.sn?.let { sn ->
            deviceLiveDataMap.remove(sn)?.value?.clearCardOrder()
        }
    }

    fun setCardInfoList(sn: String, cardInfoList: ArrayList<CardInfo>) {
        val cardLiveData = deviceLiveDataMap.getOrPut(sn) { MutableLiveData() }
        val prefs = cardLiveData.value ?: createCardConfig(sn)
        prefs.saveCardOrder(cardInfoList)
        // Setting the same object again still notifies observers of the saved list; setValue must
        // run on the main thread.
        cardLiveData.value = prefs
    }

    companion object
}
