/*
 * Declares storage for step records: saving batches, clearing, deleting before a timestamp,
 * counting per date and querying by time.
 */
package unnamed

import com.mivira.sdk.bean.health.step.StepData

interface StepDataStore {
    fun saveStepData(stepList: List<StepData?>?): Int
    fun clearSteps()
    fun queryStepCount(selectedDate: String?, initialSteps: Long): Int
    fun queryStepData(startTimestamp: Long, ascending: Boolean): List<StepData?>?
    fun deleteStepsBefore(startTimestamp: Long)
    fun toTimestamps(stepList: List<StepData?>?): List<Long>
}
