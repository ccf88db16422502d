package unnamed

import android.os.Bundle
import com.jieli.jl_rcsp.util.RcspUtil
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.sleep.SleepData
import java.util.ArrayList
import java.util.Calendar

/**
 * Parser of one health file read from the watch. The file starts with its day (the watch's packed
 * time, 4 bytes big-endian), then blocks of session(1) type(1) length(1) payload: session and type
 * 255 hold the day's analysis, handed to [parseBytes]; a block of session 1 (deep) or 2 (light)
 * is a stage of the night: start (packed time, 4 bytes) and minutes (2 bytes), big-endian.
 * The parsed records are stored, then those the server lacks are uploaded.
 */
abstract class BaseDataParser {

    var logger: Logger.LogBuilder = Logger.tag("HealthDataParser")

    abstract val dataType: Int

    abstract fun parseBytes(session: Int, type: Int, version: Int, bytes: ByteArray?, destData: Bundle?)

    abstract fun onParsedHealthData(
        cid: Long, bytes: ByteArray?, list: ArrayList<HealthData>, startTimeNoon: Calendar,
        totalStepNoon: Int, syncDataBean: Bundle?
    )

    abstract fun clearCid(cid: Int)

    abstract fun deleteOldData(sn: String?)

    abstract fun saveParsedData(cid: Int, tempStartTime: Long, list: MutableList<HealthData>?, bundle: Bundle?)

    abstract fun uploadUnsyncedRecords(cid: Int)

    /** Parses [file] of the watch [sn] for the user [cid], stores it and uploads what is unsynced; gives the night read. Blocks: call off the main thread. */
    fun parse(cid: Int, sn: String, file: ByteArray): SleepData? {
        if (file.size < 4) return null
        val dayStart = RcspUtil.intToTime(readInt(file, 0, 4))
        val bundle = Bundle()
        val night = SleepData(cid.toLong(), dayStart).apply { this.sn = sn }
        var i = 4
        while (i + 3 <= file.size) {
            val session = file[i].toInt() and 0xFF
            val len = file[i + 2].toInt() and 0xFF
            val payload = file.copyOfRange(i + 3, minOf(i + 3 + len, file.size))
            parseBytes(session, file[i + 1].toInt() and 0xFF, len, payload, bundle)
            if ((session == 1 || session == 2) && payload.size >= 6) {
                val start = RcspUtil.intToTime(readInt(payload, 0, 4))
                val minutes = readInt(payload, 4, 2)
                if (session == 1) night.deepSleepMinutes += minutes else night.lightSleepMinutes += minutes
                if (night.sleepStartTime == 0L || start < night.sleepStartTime) night.sleepStartTime = start
                night.sleepEndTime = maxOf(night.sleepEndTime, start + minutes * 60_000L)
            }
            i += 3 + len
        }
        val list = ArrayList<HealthData>()
        if (night.totalSleepMinutes > 0) list.add(night)
        val noon = Calendar.getInstance().apply { timeInMillis = dayStart; set(Calendar.HOUR_OF_DAY, 12) }
        onParsedHealthData(cid.toLong(), file, list, noon, 0, bundle)
        saveParsedData(cid, dayStart, list, bundle)
        uploadUnsyncedRecords(cid)
        return night
    }

    /** Words for an upload's status: 1 uploaded, 2 failed to send, else refused. */
    fun describeResult(code: Int): String = when (code) {
        1 -> "成功"
        2 -> "异常"
        else -> "失败"
    }

    private fun readInt(bytes: ByteArray, offset: Int, len: Int): Int =
        (offset until offset + len).fold(0) { v, k -> (v shl 8) or (bytes[k].toInt() and 0xFF) }
}
