/*
 * Runs a contact update on the watch as a BaseTask. It builds an UpdateContactsTask from the
 * Bluetooth manager, the SDK application and the given contact list. Every task callback is passed
 * on to updateListener. Error, cancel and finish also call finishListener.onFinish, and a start
 * that throws is logged and reported as finished too, so the owner hears of each end.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.task.TaskListener
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import com.jieli.jl_rcsp.task.contacts.UpdateContactsTask
import com.mivira.sdk.SdkManager
import java.util.ArrayList

class ContactsUpdateTask(finishListener: FinishListener, private val list: ArrayList<DeviceContacts>, private val updateListener: TaskListener) : BaseTask(finishListener) {
    private fun startUpdate() {
        val task = UpdateContactsTask(BluetoothManager.getInstance(), SdkManager.getInstance().app, list)

        task.setListener(object : TaskListener {
            override fun onBegin() {
                updateListener.onBegin()
            }

            override fun onProgress(progress: Int) {
                updateListener.onProgress(progress)
            }

            // onBegin and onProgress only forward, while the three ending callbacks also release
            // the owner through finishListener.
            override fun onError(code: Int, message: String) {
                updateListener.onError(code, message)
                finishListener.onFinish()
            }

            override fun onCancel(code: Int) {
                updateListener.onCancel(code)
                finishListener.onFinish()
            }

            override fun onFinish() {
                updateListener.onFinish()
                finishListener.onFinish()
            }
        })
        task.start()
    }

    override fun name(): String = "更新手表的联系人"

    override fun start() {
        try {
            startUpdate()
        } catch (e: Exception) {
            val logger = Logger.tag("Contact")
            logger.log(Log.ERROR, "更新联系人异常 : ", e)
            finishListener.onFinish()
        }
    }
}
