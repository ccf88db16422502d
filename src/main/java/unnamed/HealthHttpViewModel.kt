package unnamed

import android.app.Application
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.data.ApkType
import kotlinx.coroutines.launch

/**
 * Asks the server once at start for the newest app version, so that the mine page, its menu and
 * the about page can show an update badge.
 */
class HealthHttpViewModel(application: Application) : BaseViewModel(application) {

    /**
     * (version code, whether the upgrade is mandatory) of the newest app on the server; null until
     * known.
     */
    val dayPayloadLiveData = MutableLiveData<Pair<Int, Boolean>?>()

    init {
        queryVersionInfo()
    }

    fun getVersionInfo(): LiveData<Pair<Int, Boolean>?> = dayPayloadLiveData

    /**
     * The newest version code on the server, 0 while unknown.
     */
    fun getCount(): Int = dayPayloadLiveData.value?.first ?: 0

    private fun queryVersionInfo() {
        val app = getApplication<Application>()
        val versionCode = try {
            PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0)).toInt()
        } catch (e: Exception) {
            0
        }
        viewModelScope.launch {
            try {
                val response = ApiClient.createDeviceApi().getUpgradeMsg(ApkType.Android.code, null, versionCode, "", "")
                val config = if (response.code == 200) response.t else null
                logger.log(Log.DEBUG, "查询App版本 : $config")
                if (config != null) {
                    dayPayloadLiveData.value = Pair(config.versionCode, config.isMustFlag)
                }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "查询App版本异常", e)
            }
        }
    }

    companion object {
        private val logger = Logger.tag("AppVersion")
    }
}
