/*
 * Contract for step data keyed by device address. It returns a count at a time, stat data for a
 * time range (which may be null), the step total from such stat data, and a way to clear.
 */
package unnamed

import com.mivira.sdk.bean.health.step.StepStatData

 interface StepDataSource {

    fun getStepCount(address: String, time: Long): Int;

    fun queryStatData(startTime: Long, endTime: Long, address: String): StepStatData?;

    fun getStepsOf(stat: StepStatData): Long;

    fun clear();
}
