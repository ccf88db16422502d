package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jieli.component.utils.PreferencesHelper
import com.mivira.sdk.SdkManager

/**
 * The measuring system the user picked in the settings (0 metric, 1 imperial), kept in the app's
 * preferences and published to the pages that show lengths and weights.
 */
class UnitManager private constructor() {

    private val prefs get() = PreferencesHelper.getSharedPreferences(SdkManager.getInstance().application)

    private val unitValue = MutableLiveData(prefs.getInt(KEY_UNIT_TYPE, UnitSystem.Metric.value))
    private val unitLiveData = MutableLiveData(UnitSystem.fromValue(unitValue.value))

    /** The current system as its value. */
    val unitType: Int
        get() = unitValue.value ?: UnitSystem.Metric.value

    fun getCurrentUnit(): Int = unitType

    fun setUnitType(unitType: Int) {
        prefs.edit().putInt(KEY_UNIT_TYPE, unitType).apply()
        unitValue.value = unitType
        unitLiveData.value = UnitSystem.fromValue(unitType)
    }

    fun getUnitLiveData(): LiveData<UnitSystem> = unitLiveData

    /** The system for distances, as its value. */
    fun getDistanceUnitLiveData(): LiveData<Int> = unitValue

    companion object {
        private const val KEY_UNIT_TYPE = "KEY_UNIT_TYPE"

        @Volatile
        private var instance: UnitManager? = null

        @JvmStatic
        fun getInstance(): UnitManager = instance ?: synchronized(this) {
            instance ?: UnitManager().also { instance = it }
        }
    }
}
