package unnamed

import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.contact.Contact

/**
 * The contacts read from each watch, kept per MAC while the app runs so the contact page does not
 * read the watch again. A watch that disconnects or is removed loses its entry.
 */
object ContactCache {
    private val logger = Logger.tag("Contact")

    /** Contacts a watch takes at most. */
    const val DEFAULT_CONTACT_LIMIT = 10

    private val contacts = HashMap<String, List<Contact>>()

    fun getLogger(): Logger.LogBuilder = logger

    @Synchronized
    fun saveContacts(mac: String, list: List<Contact>) {
        contacts[mac] = ArrayList(list)
    }

    /** The list being written to the selected watch. */
    fun save(list: List<Contact>) {
        val mac = SdkManager.getInstance().watchDataViewModel.selectedRecord?.device?.mac ?: return
        saveContacts(mac, list)
    }

    @Synchronized
    fun getContacts(mac: String): List<Contact>? = contacts[mac]?.let { ArrayList(it) }

    fun getContactLimit(mac: String): Int = DEFAULT_CONTACT_LIMIT

    @Synchronized
    fun clearCache(mac: String) {
        contacts.remove(mac)
    }
}
