/*
 * Runs the SDK's ReadContactsTask on the Bluetooth manager and passes its begin, progress, error
 * and finish calls to the given listener. The queue's finishListener is told when the read ends
 * with an error or a result, or when starting it throws, so that the next task can run.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import com.jieli.jl_rcsp.task.contacts.ReadContactsTask

/** 读取手表的联系人: one task of the watch's task queue. */
class ContactsReadTask(finishListener: FinishListener, private val listener: Listener) : BaseTask(finishListener) {

    interface Listener {
        fun onBegin()
        fun onCancel(reason: Int)
        fun onError(code: Int, msg: String)
        fun onFinish(contactList: List<DeviceContacts>)
        fun onProgress(progress: Int)
    }

    override fun name(): String = "读取手表的联系人"

    override fun start() {
        try {
            val task = ReadContactsTask(BluetoothManager.getInstance())
            task.setListener(object : ReadContactsTask.Listener {
                override fun onBegin() = listener.onBegin()

                override fun onProgress(progress: Int) = listener.onProgress(progress)

                // The caller's listener hears the outcome before the queue moves on, while begin
                // and progress leave the task running.
                override fun onError(code: Int, message: String) {
                    listener.onError(code, message)
                    finishListener.onFinish()
                }

                override fun onFinish(contacts: List<DeviceContacts>) {
                    listener.onFinish(contacts)
                    finishListener.onFinish()
                }
            })
            task.start()
        } catch (e: Exception) {
            // A failure to build or start the task still finishes it, otherwise the queue would
            // wait.
            Logger.tag("Contact").log(Log.ERROR, "读取联系人异常 : ", e)
            finishListener.onFinish()
        }
    }
}
