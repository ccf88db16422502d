/*
 * Asks MiviRaFaceManager to query one device record's watch faces with the false flag, then calls
 * onFinish as soon as that call returns.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class RetryWatchFaceListTask(
    private val record: MiviRaDeviceRecord,
    finishListener: FinishListener
) : BaseTask(finishListener) {

    override fun name(): String {
        return "RetryReadWatchFaceListTask-失败重试读取表盘"
    }

    override fun start() {
        MiviRaFaceManager.queryWatchFaces(record, false)
        finishListener.onFinish()
    }
}
