/*
 * Holds the phone contacts a user can pick from, leaving out ones already on the watch, and
 * exposes them as filtered list items, a selection state and the watch's emergency contact.
 * loadContacts reads the phone book on the IO dispatcher, deduplicates it, drops contacts matching
 * the given existing ones and sorts the rest; setContacts sorts a ready list. Both then call
 * filterContacts, which rebuilds items from the private contacts list. queryEmergencyContacts
 * sends a command, and the listener registered in init resolves the reply against items.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import com.mivira.sdk.bean.contact.Contact
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactChooseViewModel(application: Application) : DeviceViewModel(application) {

    /**
     * Full sorted source list; items is only ever posted by filterContacts, which derives it from
     * this list.
     */
    private val contacts: ArrayList<Contact> = ArrayList()
    val items: MutableLiveData<List<ContactItem>> = MutableLiveData()

    private val application: Application = AppContainer.getInstance().getApplication()

    val selectedCount: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * 手表端设置的紧急联系人
     */
    val emergencyContact = MutableLiveData<Contact>()

    private val emergencyPhoneListener = object : CustomCmdCallback() {
        override fun onEmergencyContact(phoneNum: String) {
            super.onEmergencyContact(phoneNum)
            Log.e("Marlow", "查询到手表端设置的紧急联系人 : $phoneNum")
            // Only items with itemType 1 are searched, and numbers match after all whitespace is
            // stripped, ignoring case, so "138 0000" matches "1380000". When nothing matches, a
            // new Contact holding just the reported number is posted.
            val deviceContact = items.value.orEmpty().filter { it.itemType == 1 }
                .find { item ->
                    item.contact?.let {
                        Regex("\\s+").replace(it.number ?: "", "").equals(Regex("\\s+").replace(phoneNum, ""), true)
                    } == true
                }
                ?.contact ?: Contact().also { it.number = phoneNum }
            emergencyContact.postValue(deviceContact)
        }
    }

    init {
        // Registered for the lifetime of the view model; onCleared removes it again.
        CustomCmdDispatcher.addListener(emergencyPhoneListener)
    }

    fun setContacts(list: List<Contact>?) {
        this.contacts.clear()
        contacts.addAll(list ?: arrayListOf())
        contacts.sortWith(ContactComparator)
        filterContacts("")
    }

    fun loadContacts(existingContacts: List<Contact>?) {
        val errorHandler = ContactLoadExceptionHandler()
        viewModelScope.launch(errorHandler) {
            contacts.clear()
            val result = withContext(Dispatchers.IO) {
                // deduplicate returns null for a null query result, and the elvis below turns that
                // into an empty list.
                ContactUtil.queryContacts(application, null, null).deduplicate()
            } ?: ArrayList()
            // empty reflects the deduplicated phone book, before contacts already on the device
            // are removed.
            empty = result.isEmpty()
            if (existingContacts == null || existingContacts.isEmpty()) {
                contacts.addAll(result)
            } else {
                result.forEach { item ->
                    var target: Contact? = null
                    // When existing contacts are given, phone contacts missing a name or number
                    // are skipped here, whereas the branch above keeps them.
                    val toTarget = item.name ?: return@forEach
                    val toTargetPhone = item.number ?: return@forEach
                    // 设备端保存的名称经过编码转换，比较前先做同样的转换
                    val deviceName = String(DeviceContacts.getTextData(toTarget), Charsets.UTF_8)
                    existingContacts.forEach { w ->
                        val beEqualedName = w.name ?: return@forEach
                        val beEqualedPhone = w.number ?: return@forEach
                        if (deviceName == beEqualedName && toTargetPhone == beEqualedPhone) {
                            target = w
                            return@forEach
                        }
                    }
                    // A phone contact is added only if no existing contact has both the same
                    // converted name and the same number.
                    if (target == null) {
                        contacts.add(item)
                    }
                }
            }
            contacts.sortWith(ContactComparator)
            filterContacts("")
        }
    }

    /**
     * Posts 0 when no items have itemType 1, 1 when the given count equals the number of such
     * items, and 2 otherwise. With 3 such items, a count of 3 posts 1 and a count of 2 posts 2.
     * Nothing is posted while items is unset or empty.
     */
    fun updateSelection(selectedCount: Int) {
        val list = this.items.value ?: return
        if (list.isEmpty()) {
            return
        }
        val selectableList = list.filter { it.itemType == 1 }
        if (selectableList.isEmpty()) {
            this.selectedCount.postValue(0)
        } else if (selectedCount == selectableList.size) {
            this.selectedCount.postValue(1)
        } else {
            this.selectedCount.postValue(2)
        }
    }

    /**
     * 询问手表端当前已设置的紧急联系人
     */
    fun queryEmergencyContacts() {
        BluetoothManager.getInstance().sendRcspCommand(
            CustomCmdCallback.buildQueryCommand(),
            NamedCommandCallback("查询手表上的紧急联系人")
        )
    }

    fun filterContacts(s: String?) {
        // A null query leaves items unchanged, while an empty string matches every contact.
        if (s == null) {
            return
        }
        val contacts = ArrayList<Contact>()
        val pinyinSplitter = Regex("[-\\s]")
        val str = s.lowercase()
        try {
            for (contact in this.contacts) {
                // Name fields have hyphens and whitespace removed and are compared
                // case-sensitively against the lowercased query; the number is compared against
                // the query as typed. For example, the query "zhang" matches a pinyinName of
                // "zhang san".
                if (TextUtils.isEmpty(s) || pinyinSplitter
                        .replace(contact.pinyinName, "").contains(str, false) || pinyinSplitter
                        .replace(contact.name, "").contains(str, false) || pinyinSplitter
                        .replace(contact.letterName, "").contains(str, false) || pinyinSplitter
                        .replace(contact.number, "").contains(s, false)
                ) {
                    contacts.add(contact.clone() as Contact)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.items.postValue(ContactFilter.toContactItems(contacts))
    }

    var empty: Boolean = true

    override fun onCleared() {
        super.onCleared()
        CustomCmdDispatcher.removeListener(emergencyPhoneListener)
    }

    class ContactLoadExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Only logs, so a failed load leaves contacts already cleared and items as they were.
         */
        override fun handleException(context: CoroutineContext, e: Throwable) {
            Log.e("Marlow", "读取联系人列表异常 : $e")
        }
    }

    companion object {
        /**
         * Keeps the first contact for each exact name and number pair. It drops null entries and
         * any contact whose name or number is null or empty, so [A/1, A/1, B/empty] becomes [A/1].
         * A null or empty receiver is returned as is.
         */
        private fun List<Contact>?.deduplicate(): List<Contact>? {
            if (this == null || isEmpty()) return this
            val filteredList = mutableListOf<Contact>()
            outer@ for (i in 0 until size) {
                val contact = getOrNull(i) ?: continue
                val name1 = contact.name
                val number1 = contact.number
                if (name1.isNullOrEmpty() || number1.isNullOrEmpty()) {
                    continue
                }
                for (j in 0 until filteredList.size) {
                    val contact2 = filteredList.getOrNull(j) ?: continue
                    val name2 = contact2.name
                    val number2 = contact2.number
                    if (name2.isNullOrEmpty() || number2.isNullOrEmpty()) {
                        continue
                    }
                    if (name1.contentEquals(name2) && number1.contentEquals(number2)) {
                        continue@outer
                    }
                }
                filteredList.add(contact)
            }
            return filteredList
        }
    }
}
