/*
 * A sync task that uploads the user's local sport records. start posts runSyncTask to a
 * ThreadManager thread. That method checks for user info and login, then runs uploadLocalRecords.
 * uploadLocalRecords sends the records one at a time, marks each accepted record as synced, and
 * may refresh the server totals at the end. Every path through runSyncTask ends by calling
 * finishListener.onFinish.
 */
package unnamed

import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.sport.SportRecord
import com.mivira.sdk.bean.ui.sport.SportRecord2UploadSportRecord
import com.mivira.sdk.db.HealthDatabase
import java.io.IOException

class MiviRaUploadSportsRecordSyncTask(
    private val updateSummary: Boolean,
    finishListener: FinishListener
) : BaseSyncTask(finishListener) {

    companion object {
        private val TAG = Logger.tag("SyncTask/MiviRaUploadSportsRecord")

        private fun runSyncTask(task: MiviRaUploadSportsRecordSyncTask) {
            try {
                // 检查登录状态
                val dataViewModel = SdkManager.getInstance().appDataViewModel

                // A missing view model or user info ends the task at once without uploading.
                if (dataViewModel == null || dataViewModel.getUserInfo() == null) {
                    task.finishListener.onFinish()
                    return
                }
                val pairLogin = LoginManager.getLoginState()
                if (!pairLogin.first) {
                    TAG.log(Log.INFO, "-------------------开始 MiviRaUploadSportsRecordSyncTask 失败 用户未登录-------------------------------")
                    task.finishListener.onFinish()
                    return
                }

                // 上传没有同步的运动记录
                task.uploadLocalRecords()

            } catch (e: Exception) {
                e.printStackTrace()
            }

            task.finishListener.onFinish()
        }
    }

    override fun name(): String {
        return "MiviRaUploadSportsRecordSyncTask-上报运动记录"
    }

    override fun start() {

        ThreadManager.getInstance().postRunnable {
            runSyncTask(this@MiviRaUploadSportsRecordSyncTask)
        }
    }

    /**
     * 上传没有同步的本地运动记录
     */
    private fun uploadLocalRecords() {
        TAG.log(Log.INFO, "[同步本地运动记录到服务器]")
        val sportRecordDao = HealthDatabase.getInstance().sportRecordDao()
        // Login is checked again here because this method reads the user id from the login state.
        val pairLogin = LoginManager.getLoginState()
        if (!pairLogin.first) {
            return
        }
        // Fetches the logged-in user's records with the false flag. Each record sent and accepted
        // is then stored with isSync true.
        val localRecords = sportRecordDao.getRecords(pairLogin.second, false)
        if (localRecords.isNullOrEmpty()) {
            TAG.log(Log.INFO, "[没有未上传的本地运动数据]")
            return
        }

        localRecords.forEach {
            TAG.log(Log.INFO, "---->  上传运动记录: $it")
            // Each record has its own try, so one failure does not stop the rest.
            try {
                val accept = uploadRecord(it)
                if (accept) {
                    it.isSync = true
                    sportRecordDao.update(it)
                }
            } catch (e: Exception) {
                TAG.logWithThrowable(Log.INFO, "上传运动记录异常: ${e.message} : $it", e)
                // A record that throws NullPointerException is deleted from the database. Records
                // that fail in other ways stay as they are for the next run.
                if (e is NullPointerException) {
                    TAG.log(Log.INFO, "NullPointerException, 从DB中删除此记录")
                    sportRecordDao.delete(it)
                }
            }
        }
        TAG.log(Log.INFO, "[上传本地运动记录到服务器] 结束")

        // 上报完成以后在请求一次 server 的汇总数据
        if (updateSummary) {
            TAG.log(Log.INFO, "上报完成以后再从Server读取一次总数据")
            try {
                SportsStatisticsRefresher.refresh()
                SdkManager.getInstance().watchDataViewModel.refreshSportTotal()
            } catch (e: Exception) {
                TAG.logWithThrowable(Log.INFO, "上报后更新数据异常", e)
            }
        }
    }

    /**
     * 上传运动记录
     * @param sportRecord SportRecord 本地运动记录
     * @return Boolean 是否成功
     */
    @Throws(IOException::class)
    private fun uploadRecord(sportRecord: SportRecord): Boolean {
        val miviRaUploadRecord =
            SportRecord2UploadSportRecord().mapper(sportRecord)
        val sportApi = ApiClient.createSportApi()
        val response = sportApi.uploadSportRecord(miviRaUploadRecord).execute()
        TAG.log(Log.INFO, "上报运动记录 : $sportRecord, response : ${response.isSuccessful}")
        // A record counts as accepted only when HTTP succeeds and the body's code is 200.
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null && responseBody.code == 200) {
                return true
            }
        }
        return false
    }
}
