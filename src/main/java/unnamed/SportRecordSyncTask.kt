/*
 * Syncs sport records, tagged with type byte 2, from a watch into the local health database for
 * the logged-in user. isStoredLocally checks a record's header start time against stored rows so
 * that duplicates can be skipped. saveRecord parses the full record and inserts it.
 * clearOldRecords deletes this device's records from before a cutoff date. Without a login, both
 * record methods log and stop, reporting the record as not stored or saving nothing.
 */
package unnamed

import android.text.TextUtils

import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.sport.SportRecordParser
import com.mivira.sdk.db.HealthDatabase

/**
 * 运动记录同步任务
 */
class SportRecordSyncTask(
    val deviceRecord: MiviRaDeviceRecord,
    finishListener: FinishListener
) : BaseSyncTask(2.toByte(), "运动记录", finishListener) {

    /**
     * A missing serial becomes "", which is then used both to tag saved records and to pick the
     * rows deleted in cleanup.
     */
    val deviceSn: String = deviceRecord.device.sn ?: ""

    override fun isStoredLocally(byteArray: ByteArray): Boolean {
        val (loginState, cid) = UserSession.loginState()
        if (!loginState) {
            logger.log(5, "-----------isInLocal cacheUserInfo == null-----------")
            return false
        }

        // Only the header is parsed here, which is enough to read the start time.
        val startedTime = SportRecordParser.fromHeader(byteArray)
        val fileRecordStartTime = startedTime.startTime
        logger.log(3, "isInLocal sportRecord:$startedTime")
        logger.log(3, "fileRecordStartTime = $fileRecordStartTime")
        val database = HealthDatabase.getInstance(SdkManager.instance.application)
        // Throws if the login state is true but cid is null.
        startedTime.cid = cid!!
        // No matching row means the record is not stored yet.
        val findRecord =
            database.sportRecordDao().findRecord(cid, fileRecordStartTime)
                ?: return false
        val dbRecordStartTime = findRecord.startTime
        logger.log(3, "dbRecordStartTime = $dbRecordStartTime")
        // Both start times must be non-empty and equal, so a record with an empty start time never
        // counts as stored.
        val ret =
            dbRecordStartTime.isNotEmpty() && fileRecordStartTime.isNotEmpty() && dbRecordStartTime == fileRecordStartTime
        logger.log(5, "-----------isInLocal ret----------$ret")


        return ret
    }


    /** 清理旧运动记录 */
    override fun clearOldRecords() {
        // The base cleanup runs first, and then this device's sport records older than the stored
        // cutoff date are deleted.
        super.clearOldRecords()
        val days = LocalRecordStore.instance()
        val dateString = days.getCutoffDate()
        val date = DateFormatter.formatDate(dateString)
        val deleted = days.getSportRecordDao().deleteOlderThan(deviceSn, date)
        logger.log(3, "清理旧运动记录 : $deviceSn : $date : $deleted")

    }


    override fun saveRecord(byteArray: ByteArray) {
        logger.log(5, "----------- 保存运动记录到本地数据库----------")
        val (loginState, cid) = UserSession.loginState()
        if (!loginState) {
            logger.log(5, "-----------saveToDb cacheUserInfo == null-----------")
            return
        }

        val sportRecord = SportRecordParser.from(
            byteArray,
            deviceRecord.device.chipModel,
        )
        val startTime = sportRecord.startTime
        // Records without a start time are not saved, because isStoredLocally could never match
        // them.
        if (TextUtils.isEmpty(startTime)) {
            logger.log(5, "-----------saveToDb startTime == $startTime, ignore-----------")
            return
        }

        // The record is tagged with the user id, source 2 and the device serial before it is
        // inserted.
        sportRecord.cid = cid!!.toInt()
        sportRecord.source = 2
        sportRecord.sn = deviceSn

		// Insert errors are logged and swallowed, so a failed save does not stop the task.
		try {
			val db = HealthDatabase.getInstance(SdkManager.instance.application)
			val insertId = db.sportRecordDao().insertRecord(sportRecord)
			logger.log(3, "保存运动记录 : $insertId : $sportRecord")
		} catch (e: Exception) {
			logger.log(3, "保存运动记录异常", e)
		}
    }

    /**
     * The device serial in the name keeps log lines from different watches apart.
     */
    override fun name(): String = "MiviRaDeviceSportRecordSyncTask-读取手表运动数据-$deviceSn"

    override fun start() {
        logger.log(3, "[${name()}] start-----------")
        super.start()
    }


}
