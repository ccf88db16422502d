package unnamed

import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.task.smallfile.QueryFileTask
import com.mivira.sdk.bean.sport.SportRecordParser

/**
 * Saves a workout the phone ran: reads the record file the watch stored when it stopped, parses
 * it and keeps it in the local database (SportRecordManager). A watch keeps no file for a workout
 * too short to record: that ends in ERROR_TOO_SHORT.
 */
class SaveSportRecordTask(
    private val sportType: Int,
    private val deviceSn: String,
    private val file: QueryFileTask.File?,
    private val callback: OperatCallback
) {
    private val logger = Logger.tag("SaveSportRecordTask")

    fun start() {
        if (file == null || file.size == 0) {
            // No file: the watch never told the workout ended; an empty one: it kept no record.
            callback.onError(if (file == null) ERROR_NOT_SAVED else ERROR_TOO_SHORT)
            return
        }
        val watchOp = BluetoothManager.getInstance()
        QueryFileTask(watchOp, file.type).readFile(file, object : OnOperationCallback<ByteArray> {
            override fun onSuccess(data: ByteArray?) {
                val code = save(data ?: ByteArray(0))
                if (code == 0) callback.onSuccess() else callback.onError(code)
            }

            override fun onFailed(error: BaseError?) {
                logger.log(5, "读取运动记录文件失败 : $error")
                callback.onError(error?.code ?: ERROR_NOT_SAVED)
            }
        })
    }

    /** 0 when the record is in the database. */
    private fun save(data: ByteArray): Int {
        val (loggedIn, cid) = UserSession.loginState()
        if (!loggedIn || cid == null) return ERROR_NOT_SAVED
        val watchOp = BluetoothManager.getInstance()
        val chipModel = MiviRaDeviceManager.getDeviceRecord(watchOp.connectedDevice?.address)?.device?.chipModel ?: 0
        val record = SportRecordParser.from(data, chipModel)
        logger.log(3, "运动类型 $sportType, 记录 : $record")
        if (record.startTime.isEmpty() || record.stopTime.isNullOrEmpty()) return ERROR_NOT_SAVED
        record.cid = cid
        record.sn = deviceSn
        record.source = 1
        return try {
            SportRecordManager.saveRecord(record)
            0
        } catch (e: Exception) {
            logger.log(6, "保存运动记录失败", e)
            ERROR_NOT_SAVED
        }
    }

    companion object {
        const val ERROR_TOO_SHORT = 145
        const val ERROR_NOT_SAVED = 146
    }
}
