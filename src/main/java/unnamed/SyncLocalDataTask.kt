/*
 * A sync task that loads the current user's newest stored weight record and pushes it into the
 * SDK's app data view model, then reports that it has finished. The lookup runs inside
 * UserIdProvider.runWithUserId, and database errors are logged and treated as no record.
 */
package unnamed

import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.WeightData
import java.util.Date

/**
 * 同步本地数据 - 初始化本地数据.
 */
class SyncLocalDataTask(finishListener: TaskFinishListener) : BaseSyncTask(finishListener) {
    private val logger = Logger.tag("SyncTask/SyncLocalDataTask")

    override fun name(): String {
        return "SyncLocalDataTask-更新APP的本地数据"
    }

    override fun start() {
        UserIdProvider.runWithUserId("初始化本地数据") { userId ->
            queryLatestWeight(userId)
        }
        // This is called after runWithUserId returns, whether or not a weight record was found.
        finishListener.onFinish()
    }

    private fun queryLatestWeight(userId: Int) {
        val weightDao = HealthDatabase.getInstance().getWeightDao()
        // Any exception from the DAO becomes null, so the update below is skipped.
        val latestWeight: WeightData? = try {
            weightDao.findWeightData(userId)
        } catch (e: Exception) {
            logger.logThrowable(3, "queryLatestWeightData exception", e)
            null
        }
        latestWeight?.run {
            val weightValue = weight
            val format = DateFormatter.createFormat("yyyy-MM-dd HH:mm:ss:SSS")
            // The start time is formatted with milliseconds.
            logger.log(3, "最新的一条体重数据 : " + weightValue + " : " + format.format(Date(startTime)))
            SdkManager.getInstance().appDataViewModel.updateWeightData(latestWeight)
        }

    }

}
