/*
 * Runs the device tab's watch functions and the app's language setting against the singleton
 * simulated watch. Each test connects a new account through WatchPages, taps a function row on the
 * device tab, follows each started activity with pages.next, and waits for the watch or the phone
 * to reflect the action. setUp deletes every alarm on the watch, so alarm counts start at zero.
 * Because JUnit runs the methods in name order, alarmAlertShownAndStopped comes first.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.model.device.AlarmBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The device tab's watch functions and the app language synced to the watch. The
 * alarm alert runs first: each test's app start adds the watch manager's event listener again, so later
 * ones would get the alarm once per earlier test.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class WatchFunctionJobsTest {
    private val watch = SimulatedWatch.getInstance()
    private val pages = WatchPages()

    @Before
    fun setUp() {
        pages.setUp()
        // Alarms saved by an earlier test would otherwise break the single-alarm and five-alarm
        // counts.
        watch.alarms.forEach { watch.deleteAlarm(it.index) }
    }

    @After
    fun closePages() = pages.closeAll()

    private fun tapFunction(page: DeviceWatchFragment, name: Int) {
        // The function row is matched by the shown name of the string resource, and the click goes
        // to the view clickable returns for it.
        val row = page.binding.rvWatchFunc.rows().first { shownTexts(it).contains(page.getString(name)) }
        clickable(row)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Goes from the device tab to the alarm list and from there to a new-alarm editor, returning
     * both so a test can check the list after saving.
     */
    private fun newAlarmEditor(mobile: String): Pair<ContentActivity, ContentActivity> {
        val (tabs, page) = pages.connectedDeviceTab(mobile)
        tapFunction(page, R.string.func_alarm)
        val list = pages.next(tabs)
        list.findViewById<View>(R.id.btnAddAlarm).performClick()
        return list to pages.next(list)
    }

    /** The phone makes the watch ring and shows it; the dialog's stop ends it, and the watch's "found" closes it. */
    @Test
    fun findMyWatch() {
        val (tabs, page) = pages.connectedDeviceTab("13800000127")
        // A lambda, so each wait looks the dialog up again by its tag.
        val dialog = { dialogRoot(tabs.supportFragmentManager, "find_watch") }
        tapFunction(page, R.string.func_find_watch)
        awaitClock { watch.isFindWatchRinging && dialog() != null }
        clickText(dialog()!!, tabs.getString(R.string.device_find_watch_stop))
        awaitClock { !watch.isFindWatchRinging }

        // A second round: this time the watch reports it was found, instead of the phone stopping
        // it.
        tapFunction(page, R.string.func_find_watch)
        awaitClock { watch.isFindWatchRinging && dialog() != null }
        watch.confirmFound()
        awaitClock { dialog() == null }
        assertEquals(tabs.getString(R.string.device_find_watch_found), ShadowToast.getTextOfLatestToast())
    }

    /** The alarm list reads the watch's alarms; one is added, switched off and deleted there. */
    @Test
    fun manageAlarms() {
        val (list, editor) = newAlarmEditor("13800000131")
        editor.findViewById<NumberPicker>(R.id.npHour).value = 7
        editor.findViewById<NumberPicker>(R.id.npMin).value = 30
        editor.findViewById<View>(R.id.btnSave).performClick()
        // The editor finishes once the save has gone through, and only then is the watch checked.
        awaitClock { editor.isFinishing }
        assertEquals(listOf(7 to 30), watch.alarms.map { it.hour to it.min })

        // The list activity goes through pause and resume before its rows are awaited.
        pages.opened.first { it.get() === list }.pause().resume()
        val rows = list.findViewById<RecyclerView>(R.id.rvAlarm)
        awaitClock { rows.rows().size == 1 }
        // The time is shown with padding, 7 and 30 as "07:30".
        assertTrue(shownTexts(rows.rows()[0]).contains("07:30"))
        rows.rows()[0].findViewById<View>(R.id.swc).performClick()
        awaitClock { !watch.alarms.single().isOpen }
        rows.rows()[0].findViewById<View>(R.id.ivDel).performClick()
        awaitClock { watch.alarms.isEmpty() && rows.rows().isEmpty() }
    }

    /** With five alarms on the watch the list refuses a sixth and says why. */
    @Test
    fun atMostFiveAlarms() {
        val (tabs, page) = pages.connectedDeviceTab("13800000132")
        // Hours 0 to 4, all switched on, put five alarms on the watch.
        repeat(5) { watch.saveAlarm(AlarmBean().apply { index = -1; hour = it; isOpen = true }) }
        tapFunction(page, R.string.func_alarm)
        val list = pages.next(tabs)
        awaitClock { list.findViewById<RecyclerView>(R.id.rvAlarm).adapter!!.itemCount == 5 }
        list.findViewById<View>(R.id.btnAddAlarm).performClick()
        assertEquals(list.getString(R.string.alarm_already_five_tips), ShadowToast.getTextOfLatestToast())
        // The refusal starts no editor.
        assertNull(shadowOf(list).nextStartedActivity)
    }

    /** An alarm takes a bell file from the watch's storage and a snooze interval and count. */
    @Test
    fun alarmBellAndSnooze() {
        val (_, editor) = newAlarmEditor("13800000133")
        editor.findViewById<View>(R.id.tvBell).performClick()
        // The bell row starts the bell picker for a result, which is forwarded back below.
        val request = shadowOf(editor).nextStartedActivityForResult
        val bells = pages.open(Robolectric.buildActivity(ContentActivity::class.java, request.intent))
        val pager = bells.findViewById<ViewPager2>(R.id.viewPager)
        awaitClock { pager.adapter!!.itemCount == 2 }
        // Page 1 is the watch's storage.
        pager.setCurrentItem(1, false)
        // The storage's page lists its one file; the default page the watch's three bells.
        val storage = { bells.page().childFragmentManager.fragments.mapNotNull { it.view as? ListView }.firstOrNull { it.adapter?.count == 1 } }
        awaitClock { storage() != null }
        assertEquals("RING.MP3", storage()!!.adapter.getItem(0))
        // Picking the file sets the picker's result, which the editor then shows in its bell row.
        storage()!!.performItemClick(null, 0, 0)
        shadowOf(editor).receiveResult(request.intent, shadowOf(bells).resultCode, shadowOf(bells).resultIntent)
        assertEquals(editor.getString(R.string.alarm_bell_row, "RING.MP3"), editor.findViewById<TextView>(R.id.tvBell).text.toString())

        // The snooze row fills only after the editor has its settings, so it is tapped after that.
        awaitClock { editor.findViewById<TextView>(R.id.tvSnooze).text.isNotEmpty() }
        editor.findViewById<View>(R.id.tvSnooze).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (editor.page().childFragmentManager.findFragmentByTag("bell_alarm") as DialogFragment).requireView()
        dialog.findViewById<SeekBar>(R.id.sbInterval).progress = 3
        // Both bars at 3 give an interval of 20 and a count of 10 on the watch, as checked after
        // saving.
        dialog.findViewById<SeekBar>(R.id.sbCount).progress = 3
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        editor.findViewById<View>(R.id.btnSave).performClick()
        awaitClock { editor.isFinishing }

        val alarm = watch.alarms.single()
        assertEquals(AlarmBean.BELL_TYPE_DEVICE_FILE to "RING.MP3", alarm.bellType to alarm.bellName)
        val arg = watch.getBellArg(alarm.index.toInt())
        assertEquals(20 to 10, arg.interval to arg.count)
    }

    /** A ringing watch alarm shows on the phone; stopping it there stops the watch, and the watch stopping closes it. */
    @Test
    fun alarmAlertShownAndStopped() {
        val (tabs, _) = pages.connectedDeviceTab("13800000134")
        val dialog = { dialogRoot(tabs.supportFragmentManager, "alarm_notify") }
        // The saved alarm comes back with the index the watch gave it, and ringAlarm uses that
        // index.
        val alarm = watch.saveAlarm(AlarmBean().apply { index = -1; hour = 6; isOpen = true })
        assertTrue(watch.ringAlarm(alarm.index))
        awaitClock { dialog() != null }
        // Stopping on the phone must both silence the watch and close the dialog.
        clickText(dialog()!!, tabs.getString(R.string.alarm_notify_stop))
        awaitClock { !watch.isAlarmRinging }
        awaitClock { dialog() == null }

        assertTrue(watch.ringAlarm(alarm.index))
        awaitClock { dialog() != null }
        // The watch stopping by itself also closes the dialog.
        watch.stopAlarmBell()
        awaitClock { dialog() == null }
    }

    /** Settings' language page sets the watch's language, then the app's. */
    @Test
    fun appLanguageSyncedToWatch() {
        val (tabs, _) = pages.connectedDeviceTab("13800000156")
        // The fourth tab's fragment has the tag "f3".
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_fourth
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f3")?.view != null }
        // The settings row is found by its position in MenuConfig.items, so that list must follow
        // the order shown.
        tabs.findViewById<RecyclerView>(R.id.rvMenu).rows()[MenuConfig.items.indexOf(MenuConfig.SETTING)].performClick()
        val settings = pages.next(tabs)
        settings.findViewById<RecyclerView>(R.id.rvSettings).rows()
            .first { shownTexts(it).contains(settings.getString(R.string.language)) }.performClick()
        val language = pages.next(settings)
        // Likewise, the language row's position is English's index in LanguageUtil.LOCALES.
        language.findViewById<RecyclerView>(R.id.languageRv).rows()[LanguageUtil.LOCALES.indexOf(Locale.ENGLISH)].performClick()
        language.findViewById<View>(R.id.actionText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog lies over the top activity's content.
        val setWatch = { pages.opened.flatMap { allTexts(it.get().window.decorView) }.firstOrNull { it.text == language.getString(R.string.set_watch_language) } }
        awaitClock { setWatch() != null }
        setWatch()!!.performClick()
        awaitClock { watch.language == 1.toByte() }
        // The watch is set first, then the app's locale becomes English.
        awaitClock { AppCompatDelegate.getApplicationLocales().toLanguageTags() == "en" }
        // The app's language is process-wide: the next test starts with the system's.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }
}
