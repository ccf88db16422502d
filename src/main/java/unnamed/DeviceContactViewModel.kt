/*
 * Reads contacts from the connected watch and writes a new contact list to it, reporting progress
 * through operationStatus codes. Both readContacts and writeContacts refuse to start during an
 * incoming call. Otherwise they build a device task with a listener and start it on EventBus. The
 * listener callbacks post a status and, on finish, the resulting list to contactList.
 * filterContacts searches contactList into filteredContacts, so it only sees lists already
 * delivered by a read or write.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.jieli.jl_rcsp.task.TaskListener
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.bean.contact.Contact

class DeviceContactViewModel(application: Application) : DeviceViewModel(application) {

    val contactList = MutableLiveData<List<Contact>>()
    val filteredContacts = MutableLiveData<List<Contact>>()
    val operationStatus = MutableLiveData<Int>()
    fun getIsInComing(): Boolean {
        // True only when device info for the connected device exists and its phoneStatus is 1;
        // missing info counts as no call.
        return getDeviceInfo(BluetoothManager.getInstance().connectedDevice)?.phoneStatus == 1
    }

    fun readContacts() {
        if (getIsInComing()) {
            // The call check posts STATUS_DEVICE_CALL_IN_PROGRESS and starts no task.
            operationStatus.postValue(STATUS_DEVICE_CALL_IN_PROGRESS)
            return
        }
        // Unlike the call check above, an OTA in progress only logs and posts no status.
        if (OtaManager.isOtaInProgress()) {
            Logger.tag("Contact").log(Log.ERROR, "start : device's ota is in progress.")
            return
        }
        try {
            operationStatus.postValue(STATUS_OPERATION_BEGIN)
            val listener = object : ContactsReadTask.Listener {
                override fun onBegin() {
                }

                override fun onCancel(reason: Int) {
                    //取消读取联系人
                    Logger.tag("Contact").log(Log.WARN, "read contact  cancel reason $reason")
                    operationStatus.postValue(STATUS_OPERATION_CANCEL)
                }

                override fun onError(code: Int, msg: String) {
                    //读取联系人失败
                    Logger.tag("Contact")
                        .log(Log.ERROR, "read contact failed code $code, msg = $msg")
                    operationStatus.postValue(STATUS_OPERATION_ERROR)
                }

                // COMPLETE is posted before the converted list, so observers can see the status
                // before contactList changes. Each device entry gets its name, mobile and fileId
                // copied. Pinyin and letter names are computed from the name, and filterContacts
                // searches them.
                override fun onFinish(contactList: List<DeviceContacts>) {
                    operationStatus.postValue(STATUS_OPERATION_COMPLETE)
                    val tempList = ArrayList<Contact>()
                    for (deviceContact in contactList) {
                        val contact = Contact()
                        contact.name = deviceContact.name
                        contact.number = deviceContact.mobile
                        contact.fileId = deviceContact.fileId
                        val pinyinBean = ContactUtil.getPinYin(contact.name)
                        contact.pinyinName = pinyinBean.pinyinName
                        contact.letterName = pinyinBean.letterName
                        tempList.add(contact)
                    }
                    this@DeviceContactViewModel.contactList.postValue(tempList)
                }

                override fun onProgress(progress: Int) {
                    Logger.tag("Contact")
                        .log(Log.DEBUG, "read contact progress : $progress")
                }
            }
            val task = ContactsReadTask(
                EventBus.getInstance(),
                listener
            )
            EventBus.getInstance().startTask(task)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.tag("Contact").logException(Log.ERROR, "读取联系人异常 : ", e)
        }
    }

    fun filterContacts(keyword: String) {
        val contacts = ArrayList<Contact>()
        val pinyinSplitter = Regex("[-\\s]")
        val str = keyword.lowercase()
        try {
            // contactList.value holds only the last value already delivered, so a list posted
            // moments earlier may not be visible yet. An unset list yields no results.
            val list = contactList.value ?: arrayListOf()
            for (contact in list) {
                // Same matching as in ContactChooseViewModel: name fields stripped of hyphens and
                // whitespace are compared against the lowercased keyword, and the number against
                // the keyword as typed. An empty keyword keeps everything.
                if (TextUtils.isEmpty(keyword) || pinyinSplitter
                        .replace(contact.pinyinName, "").contains(str, false) || pinyinSplitter
                        .replace(contact.name, "").contains(str, false) || pinyinSplitter
                        .replace(contact.letterName, "").contains(str, false) || pinyinSplitter
                        .replace(contact.number, "").contains(keyword, false)
                ) {
                    contacts.add(contact.clone() as Contact)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        filteredContacts.postValue(contacts)
    }

    fun writeContacts(contacts: ArrayList<Contact>) {
        if (getIsInComing()) {
            operationStatus.postValue(STATUS_DEVICE_CALL_IN_PROGRESS)
            return
        }
        //更新联系人
        ContactCache.save(contacts)
        // Names are re-encoded through DeviceContacts.getTextData, the same conversion
        // ContactChooseViewModel applies before comparing against contacts stored on the device.
        for (contact in contacts) {
            val nameBytes = DeviceContacts.getTextData(contact.name)
            contact.name = String(nameBytes, Charsets.UTF_8)
        }
        operationStatus.postValue(STATUS_OPERATION_STARTING)
        val deviceContacts = contacts.map { contact ->
            DeviceContacts(
                contact.fileId.toShort(),
                contact.name,
                contact.number
            )
        }
        val listener = object : TaskListener {
            override fun onBegin() {
                //开始更新联系人
                ContactCache.getLogger().log(Log.DEBUG, "update contact begin")
                JL_Log.d(TAG, "update contact begin")
            }

            override fun onCancel(reason: Int) {
                //取消更新联系人
                ContactCache.getLogger().log(Log.WARN, "update contact cancel")
                JL_Log.w(TAG, "update contact cancel")
                operationStatus.postValue(STATUS_OPERATION_CANCELING)
            }

            override fun onError(code: Int, msg: String) {
                //更新联系人异常
                val result = "update contact failed code $code, msg = $msg"
                ContactCache.getLogger().log(Log.ERROR, result)
                JL_Log.e(TAG, result)
                operationStatus.postValue(STATUS_OPERATION_RESULT_ERROR)
            }

            override fun onFinish() {
                //更新联系人成功
                ContactCache.getLogger().log(Log.DEBUG, "update contact finish")
                JL_Log.d(TAG, "update contact finish")
                operationStatus.postValue(STATUS_OPERATION_RESULT_COMPLETE)
                // On success, contactList becomes the written list with converted names, without
                // reading it back from the device.
                contactList.postValue(contacts)
            }

            override fun onProgress(progress: Int) {
                val result = "update onProgress = $progress"
                ContactCache.getLogger().log(Log.DEBUG, result)
                JL_Log.d(TAG, result)
            }
        }
        // The mapped list is copied into a new ArrayList for the task.
        val task = ContactsUpdateTask(EventBus.getInstance(), ArrayList(deviceContacts), listener)
        EventBus.getInstance().startTask(task)
    }

    companion object {
        private const val TAG = "ContactViewModel"

        /**
         * Write-phase codes are this base plus the read-phase offsets: CANCELING is
         * 0x80+0x03=0x83, RESULT_ERROR 0x82 and RESULT_COMPLETE 0x81. These mirror CANCEL 0x03,
         * ERROR 0x02 and COMPLETE 0x01, so every write result differs from every read result.
         */
        private const val STATUS_OPERATION_STARTING = 0x80

        private const val STATUS_OPERATION_BEGIN = 0x00

        /***操作完成*/
        private const val STATUS_OPERATION_COMPLETE = 0x01

        /***取消操作*/
        private const val STATUS_OPERATION_CANCEL = 0x03
        private const val STATUS_OPERATION_ERROR = 0x02

        /**
         * 取消更新
         */
        private const val STATUS_OPERATION_CANCELING = STATUS_OPERATION_STARTING + 0x03
        private const val STATUS_OPERATION_RESULT_ERROR = STATUS_OPERATION_STARTING + 0x02
        private const val STATUS_OPERATION_RESULT_COMPLETE = STATUS_OPERATION_STARTING + 0x01

        /**设备正在通话中*/
        private const val STATUS_DEVICE_CALL_IN_PROGRESS = 0xF1
    }
}
