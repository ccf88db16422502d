/*
 * Lists the watch's files of one type, then reads them strictly one after another. Each read's
 * callback, on success or failure, starts the next read on the same task, so the shrinking queue
 * is the only state carried between reads. When the queue is empty, old records are cleared and
 * the finish listener is told. A failed listing finishes at once, without clearing.
 */
package unnamed

import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.task.smallfile.QueryFileTask

/**
 * A data sync task. Given a small-file type, start() copies the watch's files of that type: each
 * file not yet stored locally is saved, then old records are cleared and the task finishes.
 * Tasks of other kinds override start().
 */
abstract class BaseSyncTask(
    private val fileType: Byte,
    private val recordName: String,
    finishListener: FinishListener
) : BaseTask(finishListener) {

    /**
     * Type 0 and an empty name are meant for subclasses that override start() and never list
     * files.
     */
    constructor(finishListener: FinishListener) : this(0, "", finishListener)

    val logger: Logger.LogBuilder = Logger.tag("SyncTask/$recordName")

    /**
     * Default false, so without an override every file that reads back non-null is saved.
     */
    open fun isStoredLocally(byteArray: ByteArray): Boolean = false

    open fun saveRecord(byteArray: ByteArray) {}

    open fun clearOldRecords() {}

    override fun start() {
        val task = QueryFileTask(BluetoothManager.getInstance(), fileType)
        task.start(object : OnOperationCallback<List<QueryFileTask.File>> {
            override fun onSuccess(files: List<QueryFileTask.File>?) {
                logger.log(3, "$recordName 文件 : $files")
                readNext(task, ArrayDeque(files.orEmpty()))
            }

            override fun onFailed(error: BaseError?) = finish("$recordName 文件列表读取失败 : $error")
        })
    }

    /**
     * A failed read is logged and skipped, not retried. For example, with three files and the
     * second failing, the first is saved, the second is logged, the third is saved, and then the
     * records are cleared and the task finishes.
     */
    private fun readNext(task: QueryFileTask, files: ArrayDeque<QueryFileTask.File>) {
        val file = files.removeFirstOrNull()
        if (file == null) {
            clearOldRecords()
            finish("$recordName 同步完成")
            return
        }
        task.readFile(file, object : OnOperationCallback<ByteArray> {
            override fun onSuccess(data: ByteArray?) {
                if (data != null && !isStoredLocally(data)) saveRecord(data)
                readNext(task, files)
            }

            override fun onFailed(error: BaseError?) {
                logger.log(5, "读取 $file 失败 : $error")
                readNext(task, files)
            }
        })
    }

    private fun finish(reason: String) {
        logger.log(3, reason)
        finishListener.onFinish()
    }
}
