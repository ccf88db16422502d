package unnamed

import com.mivira.sdk.bean.contact.Contact

/**
 * Turns a sorted contact list into list rows: a letter heading before the first contact of each
 * letter (the initial of the pinyin name, "#" for any other start).
 */
object ContactFilter {

    fun letterOf(contact: Contact): String {
        val first = (contact.pinyinName ?: contact.name)?.firstOrNull()?.uppercaseChar() ?: return "#"
        return if (first in 'A'..'Z') first.toString() else "#"
    }

    fun toContactItems(contacts: List<Contact>?): List<ContactItem> {
        val items = ArrayList<ContactItem>()
        var letter: String? = null
        for (contact in contacts.orEmpty()) {
            val current = letterOf(contact)
            if (current != letter) {
                items.add(ContactItem.heading(current))
                letter = current
            }
            items.add(ContactItem.of(contact))
        }
        return items
    }
}

/** By letter, "#" last, then by pinyin name, then by number. */
object ContactComparator : Comparator<Contact> {
    override fun compare(a: Contact, b: Contact): Int {
        val la = ContactFilter.letterOf(a)
        val lb = ContactFilter.letterOf(b)
        if (la != lb) return if (la == "#") 1 else if (lb == "#") -1 else la.compareTo(lb)
        val byName = (a.pinyinName ?: "").compareTo(b.pinyinName ?: "", true)
        return if (byName != 0) byName else (a.number ?: "").compareTo(b.number ?: "")
    }
}
