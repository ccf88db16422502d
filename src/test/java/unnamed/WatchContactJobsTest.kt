/*
 * Drives the watch contacts page under Robolectric against the singleton simulated watch. Each
 * test connects a new account's device tab through WatchPages, loads the watch with the contacts
 * it needs and opens the contacts page. It then works the page's top-bar menu. A menu item starts
 * a picker that is built as its own activity. The picker's confirm result is handed back through
 * the contacts page's activity result registry, and the test waits on the watch's stored contacts
 * and the page's list. PhoneBook stands in for the system contacts provider, so the add picker
 * always reads the same four rows, and only while READ_CONTACTS is granted.
 */
package unnamed

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The watch's contacts from the device tab and its SOS contact. */
@RunWith(RobolectricTestRunner::class)
class WatchContactJobsTest {
    /**
     * A process-wide instance shared by every test, so each test sets the contacts it needs
     * through contactsPage instead of relying on what an earlier test left.
     */
    private val watch = SimulatedWatch.getInstance()
    private val pages = WatchPages()

    /** The phone book, as Android's contacts provider answers the picker (a caller without READ_CONTACTS is refused). */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        // Ignores the uri, selection, arguments and sort, and fills the caller's projection with
        // fixed rows: the name goes in the first column and the number in the second.
        // MatrixCursor.addRow throws if the projection does not have exactly two columns.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            if (context!!.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Without the grant every query throws, so the picker shows rows only after
                // answerContactsRequest or a direct grant has given READ_CONTACTS.
                throw SecurityException("Permission Denial: requires android.permission.READ_CONTACTS")
            } else MatrixCursor(projection).apply {
                // Alice is also on the watch in manageWatchContacts, and that test expects the
                // picker to list only Carol, Dave and 张伟. In contactLimit nobody here is on the
                // watch, so all four rows show.
                listOf("Alice" to "111", "Carol" to "333", "Dave" to "444", "张伟" to "555").forEach { addRow(arrayOf(it.first, it.second)) }
            }

        // The write methods change nothing; the tests only read the phone book.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        pages.setUp()
        // Registered under ContactsContract.AUTHORITY so that any query to a contacts content URI
        // reaches PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
    }

    @After
    fun closePages() = pages.closeAll()

    /**
     * The watch's contacts are replaced before the Contacts function is dispatched, so the page
     * reads them when it opens. The returned page is the activity the tab starts next.
     */
    private fun contactsPage(mobile: String, vararg contacts: Pair<String, String>): ContentActivity {
        val (tabs, page) = pages.connectedDeviceTab(mobile)
        watch.setContacts(contacts.map { DeviceContacts(0, it.first, it.second) })
        page.dispatchFunction(ChartStore.Contacts)
        return pages.next(tabs)
    }

    /**
     * Rows without a tvContactName view are dropped, so the result holds only contact names, in
     * the order shown.
     */
    private fun names(list: RecyclerView) = list.rows().mapNotNull { it.findViewById<TextView>(R.id.tvContactName)?.text?.toString() }

    /**
     * Throws if no row shows exactly that name.
     */
    private fun tap(list: RecyclerView, name: String) =
        list.rows().first { it.findViewById<TextView>(R.id.tvContactName)?.text == name }.performClick()

    /** Picks [item] of the contacts page's menu; the picker it starts, with its request code, or null. */
    private fun menu(contacts: ContentActivity, item: Int): Pair<ContentActivity, Int>? {
        // Drains launches recorded earlier, so the request read after the click can only belong to
        // this menu pick and not to an earlier picker.
        while (shadowOf(contacts).nextStartedActivityForResult != null) continue
        contacts.findViewById<View>(R.id.tvTopbarRight).performClick()
        // The menu is a popup, and the item is looked up in the content view of the latest popup
        // window.
        shadowOf(pages.app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        // Runs the posted work so that a launch triggered by the click is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The result is null when the item started nothing, as on a full watch in contactLimit.
        val request = shadowOf(contacts).nextStartedActivityForResult ?: return null
        return pages.open(Robolectric.buildActivity(ContentActivity::class.java, request.intent)) to request.requestCode
    }

    /** Hands a picker's result to the launcher that asked (the pickers' intents differ in extras only). */
    private fun confirm(picker: Pair<ContentActivity, Int>, contacts: ContentActivity) {
        // Confirm sets the picker's own result, which stays on the picker because it was built
        // separately from the contacts page.
        picker.first.findViewById<View>(R.id.btnConfirm).performClick()
        // The request code tells the registry which launcher receives the result, since the
        // pickers' intents cannot tell them apart.
        contacts.activityResultRegistry.dispatchResult(picker.second, shadowOf(picker.first).resultCode, shadowOf(picker.first).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the picker's request for READ_CONTACTS as the user would in Android's dialog. */
    private fun answerContactsRequest(picker: ContentActivity, allow: Boolean) {
        // Fails unless the picker requested exactly READ_CONTACTS.
        val request = shadowOf(picker).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        // The grant comes before the callback, so PhoneBook's permission check passes when the
        // picker queries right after being allowed.
        if (allow) shadowOf(pages.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The watch's contacts are read and searched; phone-book contacts are added and a watch contact deleted. */
    @Test
    fun manageWatchContacts() {
        // The watch holds Bob before Alice. The page lists them by name (Alice, Bob), while the
        // watch keeps its own order, as the check after adding shows.
        val contacts = contactsPage("13800000234", "Bob" to "222", "Alice" to "111")
        val list = contacts.findViewById<RecyclerView>(R.id.rvContact)
        awaitClock { names(list) == listOf("Alice", "Bob") }
        // "bo" matches Bob, which shows the search ignores case. Clearing the search below
        // restores the full list for the later checks.
        contacts.findViewById<EditText>(R.id.etContactSearch).setText("bo")
        awaitClock { names(list) == listOf("Bob") }
        contacts.findViewById<EditText>(R.id.etContactSearch).setText("")

        // The phone book is asked for first: refused, the picker says so; allowed, it is read.
        val refused = menu(contacts, R.id.tv_add_contact)!!.first
        answerContactsRequest(refused, false)
        // The expected toast nests two string resources: the app name inside the permission text,
        // and that inside the denial tip.
        val denied = refused.getString(R.string.permission_right_permission, refused.getString(R.string.app_name))
        assertEquals(refused.getString(R.string.need_any_denied_permission_tips, denied), ShadowToast.getTextOfLatestToast())
        // A second pick opens a new picker, which asks for the permission again.
        val add = menu(contacts, R.id.tv_add_contact)!!
        answerContactsRequest(add.first, true)
        val phoneBook = add.first.findViewById<RecyclerView>(R.id.rvContact)
        // 张伟 sorts by pinyin.
        awaitClock { names(phoneBook) == listOf("Carol", "Dave", "张伟") }
        // Two of the three rows are chosen. They are appended on the watch after Bob and Alice,
        // giving Bob, Alice, Carol, 张伟.
        tap(phoneBook, "Carol")
        tap(phoneBook, "张伟")
        confirm(add, contacts)
        awaitClock { watch.contacts.map { it.name } == listOf("Bob", "Alice", "Carol", "张伟") }
        awaitClock { names(list) == listOf("Alice", "Bob", "Carol", "张伟") }

        val delete = menu(contacts, R.id.tv_delete_contact)!!
        val onWatch = delete.first.findViewById<RecyclerView>(R.id.rvContact)
        // All four watch contacts must be listed before Bob is picked for deletion. The others
        // keep their order afterwards.
        awaitClock { names(onWatch).size == 4 }
        tap(onWatch, "Bob")
        confirm(delete, contacts)
        awaitClock { watch.contacts.map { it.name } == listOf("Alice", "Carol", "张伟") }
    }

    /** The watch takes 10 contacts: the picker lets only the room left be chosen, and a full watch opens no picker. */
    @Test
    fun contactLimit() {
        // Nine contacts, C0 to C8 with numbers 100 to 108, leave room for one more under the limit
        // of 10.
        val contacts = contactsPage("13800000235", *Array(9) { "C$it" to "10$it" })
        awaitClock { names(contacts.findViewById(R.id.rvContact)).size == 9 }
        // Granted directly, so the picker reads the phone book without a permission request.
        shadowOf(pages.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val add = menu(contacts, R.id.tv_add_contact)!!
        val phoneBook = add.first.findViewById<RecyclerView>(R.id.rvContact)
        awaitClock { names(phoneBook).size == 4 }
        assertEquals(add.first.getString(R.string.contact_limit_count, 10), add.first.findViewById<TextView>(R.id.countText).text.toString())
        tap(phoneBook, "Carol")
        // Room left is 10 - 9 = 1, so the second pick is refused with the tip for 1. Confirming
        // then brings the watch to exactly 10.
        tap(phoneBook, "Dave")
        assertEquals(add.first.getString(R.string.contact_select_limit_tips, 1), ShadowToast.getTextOfLatestToast())
        confirm(add, contacts)
        awaitClock { names(contacts.findViewById(R.id.rvContact)).size == 10 }

        // With 10 on the watch the add item starts no picker and shows the over-size toast
        // instead.
        assertNull(menu(contacts, R.id.tv_add_contact))
        assertEquals(contacts.getString(R.string.contact_over_max_size, 10), ShadowToast.getTextOfLatestToast())
    }

    /** During a call the watch's contacts are not read, and the page says why. */
    @Test
    fun noContactsDuringACall() {
        // The status stays set on the shared watch until the finally block restores 0, even if the
        // assertion fails, so later tests are not read as being during a call.
        watch.setPhoneStatus(1)
        try {
            val contacts = contactsPage("13800000236", "Bob" to "222")
            // Runs the posted work so the page's toast exists before it is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(contacts.getString(R.string.function_is_unavailable_while_calling), ShadowToast.getTextOfLatestToast())
        } finally {
            watch.setPhoneStatus(0)
        }
    }

    /** The SOS page sends the contact chosen to the watch, and shows the one the watch has. */
    @Test
    fun sosContact() {
        val contacts = contactsPage("13800000237", "Bob" to "222", "Alice" to "111")
        awaitClock { names(contacts.findViewById(R.id.rvContact)).size == 2 }
        val sos = menu(contacts, R.id.tv_sos_contact)!!
        val list = sos.first.findViewById<RecyclerView>(R.id.rvContact)
        awaitClock { names(list).size == 2 }
        tap(list, "Bob")
        confirm(sos, contacts)
        // The watch stores the SOS contact's number, 222, not its name.
        awaitClock { watch.emergencyContact == "222" }
        assertEquals(contacts.getString(R.string.contact_sos_set, "222"), ShadowToast.getTextOfLatestToast())

        val again = menu(contacts, R.id.tv_sos_contact)!!.first
        // Reopening the SOS picker shows the watch's current SOS contact in countText.
        awaitClock { again.findViewById<TextView>(R.id.countText).text.toString() == again.getString(R.string.contact_sos_current, "222") }
    }
}
