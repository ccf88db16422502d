/*
 * Reads each phone-number row from the contacts provider into a Contact and fills its pinyinName
 * and letterName through getPinYin, which works character by character with pinyin4j.
 */
package unnamed

import android.content.Context
import android.provider.ContactsContract
import com.mivira.sdk.bean.contact.Contact
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/** The phone book (Android's contacts provider) and the pinyin of names, for search and grouping. */
object ContactUtil {

    /** A name's pinyin (lower case, letters only) and its initials. */
    class PinYin(val pinyinName: String, val letterName: String)

    /**
     * Lower case without tones, so names compare regardless of case or tone.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    fun getPinYin(name: String?): PinYin {
        val pinyin = StringBuilder()
        val letters = StringBuilder()
        val text = name.orEmpty()
        text.forEachIndexed { i, c ->
            val syllable = PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull()
            if (syllable != null) {
                pinyin.append(syllable)
                letters.append(syllable[0])
            } else if (!c.isWhitespace()) {
                pinyin.append(c.lowercaseChar())
                // A word's first letter is its initial.
                if (i == 0 || text[i - 1].isWhitespace()) letters.append(c.lowercaseChar())
            }
        }
        return PinYin(pinyin.toString(), letters.toString())
    }

    /** The phone numbers of the phone book, one contact each, with their pinyin. */
    fun queryContacts(context: Context, selection: String?, selectionArgs: Array<String>?): List<Contact> {
        val contacts = ArrayList<Contact>()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        // A null cursor leaves the list empty, and use closes the cursor. Columns 0 and 1 follow
        // the projection order, and each phone row becomes its own Contact, so a person with two
        // numbers gives two contacts.
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val contact = Contact()
                contact.name = cursor.getString(0)
                contact.number = cursor.getString(1)?.replace(" ", "")
                val pinyin = getPinYin(contact.name)
                contact.pinyinName = pinyin.pinyinName
                contact.letterName = pinyin.letterName
                contacts.add(contact)
            }
        }
        return contacts
    }
}
