/*
 * Robolectric tests of the app against the simulated watch, each starting from a fresh account
 * whose device tab has connected the watch through WatchPages. Some tests make the watch act, by
 * finding the phone or pressing music keys, and then wait for the app's answer. The others operate
 * the app's pages and then check what the watch holds, either its storage or the messages it
 * received. Before each test, notifications are allowed but notification access is cleared. After
 * each test, every activity it opened is closed.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.media.session.MediaSession
import android.os.Looper
import android.os.Process
import android.os.Vibrator
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Find my phone, the "more" page and the watch's storage, phone notifications to the
 * watch and its music keys. Find my phone runs first: each test's app start adds the watch
 * manager's command callback again, and a second one reads the first one's answer as "stop".
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class WatchStorageJobsTest {
    /**
     * The watch is one instance for all tests, so anything a test adds to it must be removed
     * again, as storageReadPageByPage does in its finally block.
     */
    private val watch = SimulatedWatch.getInstance()
    /**
     * JUnit builds a new test object for each test, so each test gets its own WatchPages and its
     * own list of opened activities.
     */
    private val pages = WatchPages()

    @Before
    fun setUp() {
        pages.setUp()
        shadowOf(pages.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(pages.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // An empty listener list means no app has notification access. watchControlsPhoneMusic
        // relies on this for its first key press, and syncNotificationsOfChosenApps for its access
        // prompt.
        Settings.Secure.putString(pages.app.contentResolver, "enabled_notification_listeners", "")
    }

    @After
    fun closePages() = pages.closeAll()

    /** The watch makes the phone ring and vibrate until its time is up, or until the dialog stops it. */
    @Test
    fun appRingsWhenTheWatchLooksForIt() {
        // Each test registers its own phone number, so no two tests share an account.
        val (tabs, _) = pages.connectedDeviceTab("13800000128")
        val vibrator = shadowOf(tabs.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // A lambda, so each check looks the dialog up again; it gives null while no dialog
        // fragment has the tag.
        val dialog = { dialogRoot(tabs.supportFragmentManager, "searching_phone") }
        // A short search first, so the ringing must stop by itself. The first wait sees the dialog
        // and vibration start, and the second sees both end with nothing clicked.
        watch.findPhone(3)
        awaitClock { dialog() != null && vibrator.isVibrating }
        awaitClock { dialog() == null && !vibrator.isVibrating }

        // A long search, so the dialog stays up until its stop button is clicked.
        watch.findPhone(60)
        awaitClock { dialog() != null }
        clickText(dialog()!!, tabs.getString(R.string.device_searching_phone_stop))
        awaitClock { dialog() == null && !vibrator.isVibrating }
    }

    /**
     * Goes from the device tab to the "more" page to the file browser. Each step starts a
     * ContentActivity, which pages.next opens from the intent the previous activity queued.
     */
    private fun browser(mobile: String): ContentActivity {
        val (tabs, page) = pages.connectedDeviceTab(mobile)
        page.dispatchFunction(ChartStore.More)
        val more = pages.next(tabs)
        more.findViewById<View>(R.id.tvFileBrowse).performClick()
        return pages.next(more)
    }

    /**
     * Rows without a tvFileName view are skipped, and only rows that fit the 8000 px layout of
     * rows() are read.
     */
    private fun names(list: RecyclerView) = list.rows().mapNotNull { it.findViewById<TextView>(R.id.tvFileName)?.text?.toString() }

    private fun row(list: RecyclerView, name: String) = list.rows().first { it.findViewById<TextView>(R.id.tvFileName)?.text == name }

    /** A folder of the watch's storage is opened, a song played and another deleted, and the path leads back. */
    @Test
    fun browseWatchStorage() {
        val browser = browser("13800000254")
        val files = browser.findViewById<RecyclerView>(R.id.rvFileList)
        val playing = browser.getString(R.string.file_playing)
        // The root of the simulated storage lists the folder MUSIC, shown with a trailing slash,
        // and the file RING.MP3.
        awaitClock { names(files) == listOf("MUSIC/", "RING.MP3") }
        row(files, "MUSIC/").findViewById<View>(R.id.contentView).performClick()
        awaitClock { names(files) == listOf("SONG1.MP3", "SONG2.MP3") }
        row(files, "SONG1.MP3").findViewById<View>(R.id.contentView).performClick()
        // The playing label must show on SONG1's row, and the assert below checks that SONG2's row
        // lacks it.
        awaitClock { watch.isMusicPlaying && shownTexts(row(files, "SONG1.MP3")).contains(playing) }
        assertTrue(!shownTexts(row(files, "SONG2.MP3")).contains(playing))

        // Deleting asks for confirmation in an AlertDialog, and the latest dialog's positive
        // button confirms it.
        row(files, "SONG2.MP3").findViewById<View>(R.id.deleteView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitClock { names(files) == listOf("SONG1.MP3") }
        // Reads the watch itself, not the list. The cluster of the root's first entry, MUSIC,
        // lists that folder, which must now hold only SONG1.MP3.
        assertEquals(listOf("SONG1.MP3"), watch.listFolder(0, watch.listFolder(0, 0).first().cluster).map { it.name })

        // The first entry of the path list is the root, so clicking it leaves MUSIC.
        browser.findViewById<RecyclerView>(R.id.rvFilePath).rows().first().performClick()
        awaitClock { names(files) == listOf("MUSIC/", "RING.MP3") }
    }

    /** A folder of more files than a page is read a page at a time. */
    @Test
    fun storageReadPageByPage() {
        // F00.MP3 to F13.MP3 are added before the app reads the folder.
        val added = List(14) { watch.addStorageFile(0, 0, "F%02d.MP3".format(it), true) }
        try {
            val files = browser("13800000255").findViewById<RecyclerView>(R.id.rvFileList)
            // The root's two entries plus the 14 added make 16. The last one being F13.MP3 shows
            // that the pages after the first were read and appended in order.
            awaitClock { names(files).size == 16 }
            assertEquals("F13.MP3", names(files).last())
        } finally {
            // In finally, so the shared watch's storage is restored even when the test fails.
            added.forEach { watch.deleteStorageFile(0, it) }
        }
    }

    /**
     * Names the app's listener component, flattened as "package/class", in the setting that lists
     * listeners with notification access.
     */
    private fun grantNotificationAccess() = Settings.Secure.putString(pages.app.contentResolver, "enabled_notification_listeners",
        ComponentName(pages.app, MessageNotificationListener::class.java).flattenToString())

    /**
     * Extras that are not Strings must be MediaSession.Token, or the cast throws
     * ClassCastException. The notification gets id 1 and the test process's uid and user.
     */
    private fun posted(pkg: String, vararg extras: Pair<String, Any>): StatusBarNotification {
        val notification = Notification.Builder(pages.app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info).build()
        extras.forEach { (key, value) -> if (value is String) notification.extras.putString(key, value) else notification.extras.putParcelable(key, value as MediaSession.Token) }
        return StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, notification, Process.myUserHandle(), null, 0L)
    }

    /** The device tab asks for notification access first; the apps then chosen have their messages sent to the watch. */
    @Test
    fun syncNotificationsOfChosenApps() {
        val (tabs, page) = pages.connectedDeviceTab("13800000229")
        // The first use shows a confirmation. Its confirm button starts the notification listener
        // settings for a result, which the test answers with RESULT_OK after granting access.
        page.dispatchFunction(ChartStore.NotifyMessage)
        shadowOf(Looper.getMainLooper()).idle()
        clickText(dialogRoot(page.childFragmentManager, "message_confirm")!!, tabs.getString(R.string.device_dialog_confirm))
        val request = shadowOf(tabs).nextStartedActivityForResult
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, request.intent.action)
        grantNotificationAccess()
        shadowOf(tabs).receiveResult(request.intent, Activity.RESULT_OK, null)
        val notify = pages.next(tabs)
        // Switches on WeChat alone, found by its label in the list of apps to sync.
        notify.findViewById<RecyclerView>(R.id.rvSyncApps).rows()
            .first { shownTexts(it).contains(notify.getString(R.string.sync_app_wechat)) }.findViewById<View>(R.id.sbApp).performClick()

        val listener = Robolectric.buildService(MessageNotificationListener::class.java).create().get()
        // Two notifications arrive, from the QQ and WeChat packages. Only WeChat was switched on,
        // so the assert expects the WeChat message alone.
        listener.onNotificationPosted(posted("com.tencent.mobileqq", Notification.EXTRA_TITLE to "QQ", Notification.EXTRA_TEXT to "not chosen"))
        listener.onNotificationPosted(posted("com.tencent.mm", Notification.EXTRA_TITLE to "Ann", Notification.EXTRA_TEXT to "Lunch at 12?"))
        awaitClock { watch.messages.isNotEmpty() }
        // The watch keeps each message as one string joined by "|", ending with the title and the
        // text.
        assertEquals(listOf("2|Ann|Lunch at 12?"), watch.messages)
    }

    /** The watch's music keys drive the player whose notification gave its session; without access or a player they say why. */
    @Test
    fun watchControlsPhoneMusic() {
        pages.connectedDeviceTab("13800000230")
        // The same key is pressed in three states, each with its own result: without notification
        // access, with access but no player, and with a player's session known.
        watch.pressMusicKey(2)
        awaitClock { watch.musicKeyResult == 1 }
        grantNotificationAccess()
        watch.pressMusicKey(2)
        awaitClock { watch.musicKeyResult == 2 }

        val session = MediaSession(pages.app, "player")
        val listener = Robolectric.buildService(MessageNotificationListener::class.java).create().get()
        // The session token reaches the app only through the posted notification's
        // EXTRA_MEDIA_SESSION extra.
        listener.onNotificationPosted(posted("com.example.player", Notification.EXTRA_MEDIA_SESSION to session.sessionToken))
        watch.pressMusicKey(2)
        awaitClock { watch.musicKeyResult == 0 }
        // Removing a notification from the same package takes the player away again, so the result
        // returns to the one for no player.
        listener.onNotificationRemoved(posted("com.example.player"))
        watch.pressMusicKey(2)
        awaitClock { watch.musicKeyResult == 2 }
        // Releases the session created at the start of this test.
        session.release()
    }
}
