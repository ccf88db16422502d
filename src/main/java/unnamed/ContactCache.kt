package unnamed

/**
 * The contacts read from each watch, kept per MAC while the app runs so the contact page does not
 * read the watch again. A watch that disconnects or is removed loses its entry.
 */
object ContactCache {
    private val logger = Logger.tag("Contact")

    private val contacts = HashMap<String, List<*>>()

    fun getLogger(): Logger.LogBuilder = logger

    @Synchronized
    fun saveContacts(mac: String, list: List<*>) {
        contacts[mac] = ArrayList(list)
    }

    @Synchronized
    fun clearCache(mac: String) {
        contacts.remove(mac)
    }
}
