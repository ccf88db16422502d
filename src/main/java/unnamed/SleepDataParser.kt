/*
 * Parses, stores and uploads sleep data for a device. parseBytes copies a seven-byte sleep summary
 * into a Bundle under fixed keys. saveParsedData reads those keys back into the HealthDailyData
 * row for the given cid and start time, and stores the SleepData entries of the record list.
 * uploadUnsyncedRecords sends each unsynced sleep statistic through uploadRecord, marks only
 * accepted ones as synced, then clears SleepChartRepo's cache. clearCid and deleteOldData remove
 * stored sleep rows by cid or by serial number.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.jieli.component.utils.ValueUtil
import com.mivira.sdk.bean.health.HealthDailyData
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.sleep.SleepData
import com.mivira.sdk.bean.server.sleep.SleepDailyDetail
import com.mivira.sdk.bean.server.sleep.SleepDailyRecord
import com.mivira.sdk.db.HealthDatabase
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 睡眠数据解析器
 *
 */
class SleepDataParser : BaseDataParser() {

    companion object {}

    init {
        logger = Logger.tag("HealthDataParser/睡眠")
    }

    override fun parseBytes(
        session: Int,
        type: Int,
        version: Int,
        bytes: ByteArray?,
        destData: Bundle?
    ) {
        // Only a summary whose session and type are both 255 and whose version is 7 or higher is
        // read. Any other input, or a null array or Bundle, leaves destData untouched. The array
        // needs at least seven bytes, or indexing throws.
        if (null != destData && bytes != null && session == 255 && type == 255 && version >= 7) {
            val sleepGrade = ValueUtil.byteToInt(bytes[0]) // 睡眠评分
            val deepSleepRatio = ValueUtil.byteToInt(bytes[1]) // 深睡比例
            val lightSleepRatio = ValueUtil.byteToInt(bytes[2]) // 浅睡比例
            val remRatio = ValueUtil.byteToInt(bytes[3]) // REM睡眠比例
            // In the masks below, infix and binds looser than +, so each one masks flag with a
            // two-bit field left in place rather than shifted down. For a flag byte 0x9C the four
            // results are 128, 16, 12 and 0, not values from 0 to 3. Masking also drops the sign
            // extension from toInt.
            val flag = bytes[4].toInt()

            // 各时段评分标记, 每个标记位占2个bit位
            val allDurationAppraise =
                flag and (1 shl 6) + (1 shl 7) // 全部睡眠评分标记

            val deepSleepDurationAppraise =
                flag and (1 shl 4) + (1 shl 5) // 深睡时长评分标记

            val lightSleepDurationAppraise =
                flag and (1 shl 2) + (1 shl 3)  // 浅睡时长评分标记

            val remDurationAppraise =
                flag and (1 shl 0) + (1 shl 1)  // REM睡眠时长评分标记

            // 深睡时间评分
            val deepSleepGrade = ValueUtil.byteToInt(bytes[5])
            // 清醒时长
            val awakeTime = ValueUtil.byteToInt(bytes[6])

            // These keys must match the ones saveParsedData reads.
            destData.run {
                putInt("key_sleep_grade", sleepGrade)
                putInt("key_deep_sleep_ratio", deepSleepRatio)
                putInt("key_light_sleep_ratio", lightSleepRatio)
                putInt("key_rem_ratio", remRatio)
                putInt("key_all_duration_appraise", allDurationAppraise)
                putInt("key_deep_sleep_duration_appraise", deepSleepDurationAppraise)
                putInt("key_light_sleep_duration_appraise", lightSleepDurationAppraise)
                putInt("key_rem_duration_appraise", remDurationAppraise)
                putInt("key_deep_sleep_grade", deepSleepGrade)
                putInt("key_awake_time", awakeTime)
            }
        }
    }

    override val dataType = 5

    override fun onParsedHealthData(
        cid: Long,
        bytes: ByteArray?,
        list: ArrayList<HealthData>,
        startTimeNoon: Calendar,
        totalStepNoon: Int,
        syncDataBean: Bundle?
    ) {
    }

    override fun clearCid(cid: Int) {
        HealthDatabase.getInstance().sleepDao.deleteByCid(cid)
    }

    override fun deleteOldData(sn: String?) {
        // A null or empty serial number deletes nothing. Otherwise, rows for this sn and the
        // database's current cid are removed, and the DAO's result is logged.
        if (!sn.isNullOrEmpty()) {
            val cid = HealthDatabase.getInstance().cid
            // 删除旧的睡眠数据
            val delete =
                HealthDatabase.getInstance().sleepDao.deleteBySn(sn, cid)
            logger.log(Log.DEBUG, "睡眠旧数据删除 : $delete")
        }
    }


    override fun saveParsedData(
        cid: Int,
        tempStartTime: Long,
        list: MutableList<HealthData>?,
        bundle: Bundle?
    ) {
        val healthDailyDataDao = HealthDatabase.getInstance().healthDailyDataDao

        // The summary is written only when parseBytes put something in the Bundle. Keys it did not
        // set read as 0.
        if (bundle != null && !bundle.isEmpty) {
            val sleepGrade = bundle.getInt("key_sleep_grade", 0)
            val deepSleepRatio = bundle.getInt("key_deep_sleep_ratio", 0)
            val lightSleepRatio = bundle.getInt("key_light_sleep_ratio", 0)
            val remRatio = bundle.getInt("key_rem_ratio", 0)

            val allDurationAppraise = bundle.getInt("key_all_duration_appraise", 0)
            val deepSleepDurationAppraise =
                bundle.getInt("key_deep_sleep_duration_appraise", 0)
            val lightSleepDurationAppraise =
                bundle.getInt("key_light_sleep_duration_appraise", 0)
            val remDurationAppraise =
                bundle.getInt("key_rem_duration_appraise", 0)

            val deepSleepGrade = bundle.getInt("key_deep_sleep_grade", 0)
            val awakeTime = bundle.getInt("key_awake_time", 0)
            // 保存睡眠统计数据
            var dailyData: HealthDailyData? =
                healthDailyDataDao.findByCidAndTime(cid.toLong(), tempStartTime)
            // When there is no row yet for this cid and start time, a new one is created keyed by
            // them. An existing row keeps its other fields and has only its sleep fields
            // overwritten.
            if (dailyData == null) {
                dailyData = HealthDailyData()
                dailyData.startTime = tempStartTime
                dailyData.cid = cid.toLong()
            }

            dailyData.sleepGrade = sleepGrade
            dailyData.deepSleepRatio = deepSleepRatio
            dailyData.lightSleepRatio = lightSleepRatio
            dailyData.remRatio = remRatio

            dailyData.allDurationAppraise = allDurationAppraise
            dailyData.deepSleepDurationAppraise = deepSleepDurationAppraise
            dailyData.lightSleepDurationAppraise = lightSleepDurationAppraise
            dailyData.remDurationAppraise = remDurationAppraise

            dailyData.deepSleepGrade = deepSleepGrade
            dailyData.awakeTime = awakeTime

            healthDailyDataDao.save(dailyData)
            logger.log(
                Log.DEBUG,
                DateFormatter.format(tempStartTime) + " 睡眠统计数据 :"
            )
            dailyData.printSleepAnalysis()
        }

        // This runs independently of the summary branch. Only SleepData entries are kept; other
        // HealthData types in the list are dropped, and nothing is inserted when none remain.
        val sleepDataList = arrayListOf<HealthData>()
        if (!list.isNullOrEmpty()) {
            for (data in list) {
                if (data is SleepData) {
                    sleepDataList.add(data)
                }
            }
        }

        if (sleepDataList.isNotEmpty()) {
            HealthDatabase.getInstance().sleepDao.insertAll(sleepDataList)
        }
    }

    override fun uploadUnsyncedRecords(cid: Int) {
        val statDao = HealthDatabase.getInstance().sleepStatDao
        val allUnSync = statDao.findUnsynced(cid.toLong(), false)
        // With nothing unsynced, the method returns before the chart cache is cleared.
        if (allUnSync.isEmpty()) {
            return
        }

        val dayFormat = DateFormatter.getFormat("yyyy-MM-dd")

        for (stat in allUnSync) {
            logger.log(Log.DEBUG, "未上报的睡眠数据 : $stat")

            // Records with no sleep are skipped without being marked synced, so they stay unsynced
            // for later runs.
            if (stat.totalSleepMinutes == 0) continue

            val sleepStartTime = stat.sleepStartTime
            val sleepEndTime = stat.sleepEndTime
            val startTime = stat.startTime
            // Minutes become seconds; 90 light-sleep minutes give a duration of 5400.
            val lightSleepDuration = stat.lightSleepMinutes * 60
            val deepSleepDuration = stat.deepSleepMinutes * 60

            val day = dayFormat.format(Date(startTime))

            val lightSleep = SleepDailyDetail().apply {
                type = 2
                duration = lightSleepDuration
            }
            val deepSleep = SleepDailyDetail().apply {
                type = 1
                duration = deepSleepDuration
            }

            val sleepList = arrayListOf<SleepDailyDetail>().apply {
                add(lightSleep)
                add(deepSleep)
            }

            val uploadRequest = SleepDailyRecord().apply {
                this.cid = cid.toLong()
                sn = stat.sn
                dataDay = day

                // A stored time of 0 is sent as an empty string rather than formatted.
                this.sleepStartTime =
                    if (sleepStartTime == 0L) "" else DateFormatter.formatTime(sleepStartTime)
                this.sleepEndTime =
                    if (sleepEndTime == 0L) "" else DateFormatter.formatTime(sleepEndTime)

                sleepDataList = sleepList
            }

            // 上报记录
            val statusCode = uploadRecord(uploadRequest)
            // 需要上报检测, 要是错误了不更新
            if (statusCode == 1) {
                // Only status 1 marks the record synced. A status of 2 or 3 leaves it for the next
                // upload pass.
                stat.isSync = true
                statDao.update(stat)
            }
            logger.log(
                Log.INFO,
                "上报睡眠数据 ${describeResult(statusCode)}, 更新数据库完成"
            )
        }
        logger.log(
            Log.INFO,
            "睡眠上报成功, 应该清除掉睡眠图表的缓存"
        )
        // This is reached after every non-empty pass, whatever the individual upload results were.
        SleepChartRepo.clearCache()
    }

    // 返回状态码
    fun uploadRecord(body: SleepDailyRecord): Int {
        // Runs the request with execute on the calling thread and maps the outcome to a status. It
        // returns 1 when the response body's code is 200, and 3 when the body is null or its code
        // differs. It returns 2 when any exception is thrown, including one from creating the API.
        return try {
            val healthDataApi = ApiClient.createHealthDataApi()
            val call = healthDataApi.uploadSleepDetail(body)
            val response = call.execute()
            val bodymy = response.body()
            if (bodymy == null) {
                3
            } else {
                logger.log(
                    Log.INFO,
                    "上报睡眠详情 response code = ${bodymy.code} : $body"
                )
                if (bodymy.code == 200) {
                    1
                } else {
                    3
                }
            }
        } catch (e: Exception) {
            logger.log(
                Log.ERROR,
                "上报睡眠详情 : ${e.message} : $body",
                e
            )
            2
        }
    }
}
