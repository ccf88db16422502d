package unnamed

import com.mivira.sdk.bean.health.WeightData

/**
 * Creates, stores and looks up WeightData records.
 */
interface WeightDataStore {
    fun createWeightData(time: Long, date: String, healthId: Long): WeightData
    fun insertWeightData(weightData: WeightData) : Long
    fun findWeightData(healthId: Int) : WeightData
}
