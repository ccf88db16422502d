/*
 * Keeps a process-wide list of SportRecordListener objects and connects them to the sport record
 * table. The load and range queries read from the database, saveRecord writes a complete record
 * and then notifies, and each notification reaches the listeners in the order they were added.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.sport.SportRecord
import com.mivira.sdk.db.HealthDatabase

object SportRecordManager {
    interface SportRecordListener {
        fun onRecordUpdated(sportRecord: SportRecord)
        fun onRecordsLoaded(list: List<SportRecord>)
    }

    private val listeners = mutableListOf<SportRecordListener>()

    fun loadRecords(type: Int) {
        val sportDao = HealthDatabase.getInstance().sportRecordDao()
        // A failed query turns into an empty list, so listeners are still called, with no records.
        val records: List<SportRecord> = try {
            sportDao.queryAll(type)
        } catch (e: Exception) {
            mutableListOf()
        }
        listeners.forEach { listener ->
            listener.onRecordsLoaded(records)
        }
    }

    fun addListener(listener: SportRecordListener) {
        // Duplicates are detected with equals, so a listener added twice is notified only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun saveRecord(sportRecord: SportRecord) {
        // Records without a start or a stop time are logged and dropped without being stored or
        // announced.
        if (sportRecord.startTime.isEmpty()) { //没有开始时间
            SportTypeHelper.logger.log(4, "运动记录.startTime is empty")
            return
        }
        if (sportRecord.stopTime.isNullOrEmpty()) { //没有结束时间
            SportTypeHelper.logger.log(4, "运动记录.stopTime is empty")
            return
        }
        val sportDao = HealthDatabase.getInstance().sportRecordDao()
        sportDao.insertRecord(sportRecord)
        SportTypeHelper.logger.log(4, "保存运动记录到DB成功 : $sportRecord")
        // Only the notification is guarded: a listener that throws shows a failure toast, although
        // the record has already been inserted.
        try {
            notifyRecordUpdated(sportRecord)
        } catch (e: Exception) {
            SportTypeHelper.logger.log(6, "updateSportsInfo exception : ${e.message}")
            ToastUtil.showToast(
                SdkManager.getInstance().application, "保存运动数据失败"
            )
        }
    }

    private val broadcaster = object : SportRecordListener {
        override fun onRecordUpdated(sportRecord: SportRecord) {
            listeners.forEach { listener ->
                listener.onRecordUpdated(sportRecord)
            }
        }

        override fun onRecordsLoaded(list: List<SportRecord>) {
            listeners.forEach { listener ->
                listener.onRecordsLoaded(list)
            }
        }
    }

    fun notifyRecordUpdated(record: SportRecord) {
        broadcaster.onRecordUpdated(record)
    }

    fun queryRecordsInRange(
        type: Int, targetDate: String?, start: Long, end: Long, maxRecordsCount: Int
    ): List<SportRecord> {
        val sportDao = HealthDatabase.getInstance().sportRecordDao()
        // With no target date the query is by type only, and a null DAO result becomes an empty
        // list. The count limit is applied before the range filter, so fewer than maxRecordsCount
        // records may come back.
        val originList = if (targetDate.isNullOrEmpty()) {
            sportDao.queryByType(type, maxRecordsCount, false)
        } else {
            sportDao.queryByKeyword(type, targetDate, maxRecordsCount, false)
        } ?: mutableListOf()

        // Keeps records whose parsed start time lies in [start, end). With start 1000 and end
        // 2000, a record at 1000 stays and one at 2000 is dropped. Start times that cannot be
        // parsed are dropped too.
        val rangeList = originList.filter { it ->
            try {
                val startTime = it.startTime
                DateFormatter.parse(startTime)?.time?.let { start0 ->
                    start <= start0 && start0 < end
                } == true
            }catch (e: Exception){
                false
            }
        }
        Log.d("SportDebug", "从数据库中按月查询 rangeList = $rangeList")
        return rangeList
    }
}
