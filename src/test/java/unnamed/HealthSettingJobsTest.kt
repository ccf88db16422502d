/*
 * Drives the watch's health settings through the app's screens under Robolectric and checks what
 * the simulated watch ends up holding. Most tests seed the watch's HealthSettingInfo first.
 * openHealthSettings then registers a new account on the test backend, connects the scanned watch
 * from the device tab and builds the settings host activity. open taps a row of the options list
 * and returns the navigation host's current page. tap, back and pickTime idle the main looper so
 * posted work runs before the next check, and every activity built is kept in opened for teardown.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.health.DrinkWaterReminderFragment
import com.jieli.healthaide.ui.device.health.LiftWristFragment
import com.jieli.healthaide.ui.device.health.SedentaryReminderFragment
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.model.device.health.FallDetection
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.HeartRateMeasure
import com.jieli.jl_rcsp.model.device.health.LiftWristDetection
import com.jieli.jl_rcsp.model.device.health.SleepDetection
import com.mivira.sdk.SdkManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The watch's health settings, opened from the device tab's "Health" function with the simulated watch connected. */
@RunWith(RobolectricTestRunner::class)
class HealthSettingJobsTest {
    private val server = TestBackend.server
    /**
     * The simulated watch is one shared instance, so tests write its settings before connecting
     * and read them back to see what the app sent.
     */
    private val watch = SimulatedWatch.getInstance()
    /**
     * Controllers in the order the activities were built; closePages walks the list backwards so a
     * page is destroyed before the page that started it.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * runCatching keeps one failing teardown from skipping the rest.
     */
    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Before
    fun bluetoothOn() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Bluetooth on and the scan, connect and location permissions granted, because
        // openHealthSettings scans for and connects to the watch from the device tab.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /** Signs in, connects the watch from the device tab and taps its "Health" function: the settings host. */
    private fun openHealthSettings(mobile: String): ContentActivity {
        // Asking for an SMS code makes the backend record one; register then passes it back
        // through server.lastSmsCode, with the fixed password.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret22", server.lastSmsCode(mobile)).execute()
        // The token and cid from the registration are stored, and the agreement flag is set in
        // preferences, before MainTabActivity is built.
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // Polls until the device fragment has a view, since startScan and its binding are used
        // right after.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val device = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        device.startScan()
        awaitClock { device.scanViewModel!!.mScanResults.value?.isNotEmpty() == true }
        // Connects to the first scan result once the list is non-empty; success is judged by the
        // connected text showing in the view pager.
        device.connectDevice(device.scanViewModel!!.mScanResults.value!!.first())
        awaitClock { visibleTexts(device.binding.viewPager).contains(device.getString(StringRes.connected)) }
        val grid = device.binding.rvWatchFunc
        // The grid is measured and laid out by hand so the RecyclerView creates its rows; without
        // a layout pass it has no children for rowWith to search.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        rowWith(grid, device.getString(R.string.func_health))!!.performClick()
        // Robolectric only records the started intent, so the settings host is built from
        // shadowOf(tabs).nextStartedActivity.
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(tabs).nextStartedActivity)
            .also { opened.add(it) }.setup().get()
    }

    /** The clickable item of [list] that shows [text]. */
    private fun rowWith(list: ViewGroup, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { visibleTexts(it).contains(text) }
            ?.let { row -> generateSequence(listOf(row)) { it.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) } }
                .takeWhile { it.isNotEmpty() }.flatten().first { it.hasOnClickListeners() } }

    /** The page the settings host shows now. */
    private fun page(host: ContentActivity): Fragment {
        // The host's first fragment holds the NavHostFragment; idling first lets pending
        // navigation commit, so primaryNavigationFragment is the page now shown rather than the
        // one before it.
        val nav = host.supportFragmentManager.fragments.first().childFragmentManager.fragments.first() as NavHostFragment
        shadowOf(Looper.getMainLooper()).idle()
        return nav.childFragmentManager.primaryNavigationFragment!!
    }

    /** Taps the row titled [title] in the health options list and returns the page it opens. */
    private inline fun <reified T : Fragment> open(host: ContentActivity, title: Int): T {
        val list = host.findViewById<RecyclerView>(R.id.optionList)
        var row: View? = null
        awaitUntil {
            // Width is exact at 1080 and the height spec 0 is UNSPECIFIED; layout runs inside the
            // poll because rows can appear only after the options load.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 1080, 4000)
            row = rowWith(list, host.getString(title)); row != null
        }
        row!!.performClick()
        // With reified T the cast is checked, so a different page fails here with a
        // ClassCastException.
        return page(host) as T
    }

    /** The text the options list shows beside [title]. */
    private fun optionValue(host: ContentActivity, title: Int): String {
        val list = host.findViewById<RecyclerView>(R.id.optionList)
        // Unlike open, this does not poll: the !! fails at once if the row is missing, so callers
        // poll it themselves where the value may lag.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 1080, 4000)
        return rowWith(list, host.getString(title))!!.findViewById<TextView>(R.id.optionValue).text.toString()
    }

    private fun back(host: ContentActivity) {
        // Back through the dispatcher pops the navigation stack to the options list; idling lets
        // the list rebind before it is read.
        host.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks [hour]:[minute] in the time picker the page opened. */
    private fun pickTime(page: Fragment, hour: Int, minute: Int) {
        // Idling first attaches the dialog fragment the previous tap showed, so the lookup by tag
        // finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = page.childFragmentManager.findFragmentByTag("TimePickerDialog2") as DialogFragment
        val view = picker.requireView()
        // The wheel whose id names the year takes the hour and the one naming the day takes the
        // minute.
        drag(view.findViewById(R.id.wheelViewDateChooseYear), hour, picker.requireDialog())
        drag(view.findViewById(R.id.wheelViewDateChooseDay), minute, picker.requireDialog())
        // The dialog must still be open after both drags, or the confirm tap would hit a dismissed
        // view.
        assertTrue(picker.requireDialog().isShowing)
        tap(view.findViewById(R.id.confirmButton))
    }

    /**
     * Index 2 of compoundDrawables is the right-hand drawable; an option counts as checked when
     * one is set there.
     */
    private fun checked(view: TextView) = view.compoundDrawables[2] != null

    /** The heart-rate page shows the watch's mode; smart mode and switching off reach the watch and show again. */
    @Test
    fun heartRateMonitoringMode() {
        // Enabled with mode 0 makes the page show the smart icon; the tap must switch the watch to
        // mode 1, after which the real icon shows.
        watch.setHealthSettingInfo(HealthSettingInfo().apply { heartRateMeasure = HeartRateMeasure(true, 0) })
        val host = openHealthSettings("13800000361")
        val page = open<HeartRateSettingFragment>(host, R.string.heart_rate_setting_title)
        awaitUntil { page.requireView().findViewById<View>(R.id.ivHeartRateSmart).isShown }
        tap(page.requireView().findViewById(R.id.smartModeLayout))
        awaitUntil { watch.healthSettingInfo.heartRateMeasure.mode.toInt() == 1 }
        awaitUntil { page.requireView().findViewById<View>(R.id.ivHeartRateReal).isShown }
        // Switching off must reach the watch, hide the mode icon and make the smart-mode row
        // unclickable.
        tap(page.requireView().findViewById(R.id.enableSwitch))
        awaitUntil { !watch.healthSettingInfo.heartRateMeasure.isEnable }
        awaitUntil { !page.requireView().findViewById<View>(R.id.ivHeartRateReal).isShown }
        assertFalse(page.requireView().findViewById<View>(R.id.smartModeLayout).isClickable)
    }

    /** Scheduled sleep detection with a new start reaches the watch; the sleep goal is kept for this watch. */
    @Test
    fun sleepDetectionAndGoal() {
        // Status 1 from 22:00 to 07:00 leaves the start row unclickable; choosing status 2 enables
        // it.
        watch.setHealthSettingInfo(HealthSettingInfo().apply { sleepDetection = SleepDetection(1, 22, 0, 7, 0) })
        val host = openHealthSettings("13800000371")
        val page = open<SleepDetectionFragment>(host, R.string.sleep_monitor)
        val view = page.requireView()
        awaitUntil { checked(view.findViewById(R.id.status1)) }
        assertFalse(view.findViewById<View>(R.id.startRow).isClickable)
        tap(view.findViewById(R.id.status2))
        awaitUntil { watch.healthSettingInfo.sleepDetection.status.toInt() == 2 }
        awaitUntil { view.findViewById<View>(R.id.startRow).isClickable }
        tap(view.findViewById(R.id.startRow))
        pickTime(page, 23, 15)
        awaitUntil { watch.healthSettingInfo.sleepDetection.startHour.toInt() == 23 }
        awaitUntil { view.findViewById<TextView>(R.id.startText).text == "23:15" }
        // The end 07:00 is earlier than the new start 23:15, so it is shown with the next-day
        // prefix.
        assertEquals(page.getString(R.string.next_day) + " 07:00", view.findViewById<TextView>(R.id.endText).text.toString())

        tap(view.findViewById(R.id.goalRow))
        pickTime(page, 7, 30)
        assertEquals("07:30", view.findViewById<TextView>(R.id.goalText).text.toString())
        // The sleep goal stays in the app, keyed by the connected watch's mac taken from the
        // device cache's latest record.
        val mac = MiviRaDeviceCache.latestRecord!!.device.mac
        assertArrayEquals(intArrayOf(7, 30), SdkManager.getInstance().appDataViewModel.getSleepTargetTime(mac))
    }

    /** Fall detection switched on with the call-the-contact mode reaches the watch; the contact row opens up. */
    @Test
    fun fallDetection() {
        // Off, mode 0 and no contact: the contact shows the please-set text and mode rows stay
        // unclickable until the switch is on.
        watch.setHealthSettingInfo(HealthSettingInfo().apply { fallDetection = FallDetection(false, 0, "") })
        val host = openHealthSettings("13800000381")
        val page = open<FallDetectionFragment>(host, R.string.fall_detection)
        val view = page.requireView()
        awaitUntil { view.findViewById<TextView>(R.id.tvContact).text == page.getString(R.string.please_setting) }
        assertFalse(view.findViewById<View>(R.id.tvMode2).isClickable)
        tap(view.findViewById(R.id.switchFallDetection))
        awaitUntil { watch.healthSettingInfo.fallDetection.isEnable }
        awaitUntil { view.findViewById<View>(R.id.tvMode2).isClickable }
        tap(view.findViewById(R.id.tvMode2))
        awaitUntil { watch.healthSettingInfo.fallDetection.mode.toInt() == 2 }
        // Mode 2 is the one that makes the contact row clickable, and only one mode is checked at
        // a time.
        awaitUntil { checked(view.findViewById(R.id.tvMode2)) && view.findViewById<View>(R.id.contactLayout).isClickable }
        assertFalse(checked(view.findViewById(R.id.tvMode0)))
    }

    /** The emergency number is checked, sent to the watch, and the fall-detection page shows it. */
    @Test
    fun fallDetectionContact() {
        // Enabled with mode 2 so the contact row is clickable as soon as the page loads.
        watch.setHealthSettingInfo(HealthSettingInfo().apply { fallDetection = FallDetection(true, 2, "") })
        val host = openHealthSettings("13800000391")
        val fall = open<FallDetectionFragment>(host, R.string.fall_detection)
        awaitUntil { fall.requireView().findViewById<View>(R.id.contactLayout).isClickable }
        tap(fall.requireView().findViewById(R.id.contactLayout))
        // The contact editor is a separate activity, built from the intent the fall-detection page
        // started.
        val contact = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(host).nextStartedActivity)
            .also { opened.add(it) }.setup().get()
        awaitUntil { contact.findViewById<TextView>(R.id.tvContact).text == contact.getString(R.string.contact_not_set) }
        tap(contact.findViewById(R.id.btnEdit))
        val input = contact.findViewById<EditText>(R.id.etContact)
        // An empty number is refused with its own tip, then "12-ab" with the invalid-number tip;
        // the watch's contact stays empty after both.
        input.setText("")
        tap(contact.findViewById(R.id.btnSave))
        assertEquals(contact.getString(R.string.contact_empty_tip), ShadowToast.getTextOfLatestToast())
        input.setText("12-ab")
        tap(contact.findViewById(R.id.btnSave))
        assertEquals(contact.getString(R.string.invalid_phone_number_tip), ShadowToast.getTextOfLatestToast())
        assertEquals("", watch.healthSettingInfo.fallDetection.contact)
        // A valid number finishes the editor, reaches the watch and shows on the fall-detection
        // page.
        input.setText("13900001111")
        tap(contact.findViewById(R.id.btnSave))
        awaitUntil { contact.isFinishing }
        assertEquals("13900001111", watch.healthSettingInfo.fallDetection.contact)
        awaitUntil { fall.requireView().findViewById<TextView>(R.id.tvContact).text == "13900001111" }
    }

    /** Raise-to-wake for a time window reaches the watch and the list shows it scheduled. */
    @Test
    fun liftWristTimeWindow() {
        // Status 1 over 00:00–23:59 is the all-day option, which hides the period row.
        watch.setHealthSettingInfo(HealthSettingInfo().apply { liftWristDetection = LiftWristDetection(1, 0, 0, 23, 59) })
        val host = openHealthSettings("13800000401")
        val page = open<LiftWristFragment>(host, R.string.lift_wrist_title)
        val view = page.requireView()
        awaitUntil { checked(view.findViewById(R.id.allDayOption)) }
        assertEquals(View.GONE, view.findViewById<View>(R.id.periodRow).visibility)
        tap(view.findViewById(R.id.customTimeOption))
        tap(view.findViewById(R.id.startTimeRow))
        pickTime(page, 8, 0)
        tap(view.findViewById(R.id.endTimeRow))
        pickTime(page, 21, 30)
        tap(view.findViewById(R.id.confirmButton))
        // Status 2 is the custom window; the four picked values must reach the watch as 8, 0, 21
        // and 30.
        awaitUntil { watch.healthSettingInfo.liftWristDetection.status == 2 }
        val lift = watch.healthSettingInfo.liftWristDetection
        assertEquals(listOf(8, 0, 21, 30), listOf(lift.startHour, lift.startMin, lift.endHour, lift.endMin).map { it.toInt() })
        assertEquals(page.getString(StringResourceIds.save_tip), ShadowToast.getTextOfLatestToast())
        back(host)
        // Polled because the list's label updates only after the page is popped.
        awaitUntil { optionValue(host, R.string.lift_wrist_title) == "Scheduled" }
    }

    /** A scheduled sedentary reminder every 90 minutes reaches the watch, and the page shows what the watch holds. */
    @Test
    fun sedentaryReminder() {
        val host = openHealthSettings("13800000411")
        val page = open<SedentaryReminderFragment>(host, R.string.option_sedentary_reminder)
        val view = page.requireView()
        // Nothing is seeded here, so the page is expected to open on the close option.
        awaitUntil { checked(view.findViewById(R.id.closeOption)) }
        tap(view.findViewById(R.id.customTimeOption))
        tap(view.findViewById(R.id.startTimeRow))
        pickTime(page, 9, 30)
        tap(view.findViewById(R.id.periodRow))
        val picker = (page.childFragmentManager.findFragmentByTag("set_sedentary_period") as DialogFragment).requireView()
        // Picker index 2 gives a 90-minute interval, which both the watch bytes and the period
        // text confirm.
        picker.findViewById<NumberPicker>(R.id.np_picker).value = 2
        tap(picker.findViewById(R.id.tv_picker_confirm))
        tap(view.findViewById(R.id.confirmButton))
        awaitUntil { watch.sedentaryReminder[0].toInt() == 2 }
        // The array holds mode 2 first, the picked start 9 and 30, and the period 90 last.
        assertArrayEquals(byteArrayOf(2, 9, 30, 0, 0, 0, 90), watch.sedentaryReminder)
        awaitUntil { view.findViewById<TextView>(R.id.periodText).text == "90 min" }
        back(host)
        assertEquals("Scheduled", optionValue(host, R.string.option_sedentary_reminder))
    }

    /** An all-day drink-water reminder reaches the watch and the list shows it. */
    @Test
    fun drinkWaterReminder() {
        val host = openHealthSettings("13800000421")
        val page = open<DrinkWaterReminderFragment>(host, R.string.option_drink_water)
        val view = page.requireView()
        awaitUntil { checked(view.findViewById(R.id.closeOption)) }
        tap(view.findViewById(R.id.allDayOption))
        tap(view.findViewById(R.id.confirmButton))
        // The first byte 1 is the all-day mode, matching the option shown checked.
        awaitUntil { watch.drinkReminder[0].toInt() == 1 }
        awaitUntil { checked(view.findViewById(R.id.allDayOption)) }
        back(host)
        assertEquals("All day", optionValue(host, R.string.option_drink_water))
    }

    /**
     * The time-window and range rules: equal start and end are an hour apart when saved (at 23 the
     * start moves back); a sleep start on its end pushes the end an hour on past midnight; a sleep
     * goal under 00:05 is refused; the interval picker runs 30–690 minutes in 30s and opens at 60
     * for a period off those steps.
     */
    @Test
    fun timeWindowRules() {
        // Lift-wrist starts all day with end 23:59; sleep starts scheduled from 22:00 to 23:30, so
        // its start row is clickable at once.
        watch.setHealthSettingInfo(HealthSettingInfo().apply {
            liftWristDetection = LiftWristDetection(1, 0, 0, 23, 59)
            sleepDetection = SleepDetection(2, 22, 0, 23, 30)
        })
        val host = openHealthSettings("13800000431")
        val lift = open<LiftWristFragment>(host, R.string.lift_wrist_title)
        awaitUntil { checked(lift.requireView().findViewById(R.id.allDayOption)) }
        tap(lift.requireView().findViewById(R.id.customTimeOption))
        tap(lift.requireView().findViewById(R.id.startTimeRow))
        // Start 23:59 equals the end 23:59; since the start hour is 23, saving moves the start
        // back an hour to 22.
        pickTime(lift, 23, 59)
        tap(lift.requireView().findViewById(R.id.confirmButton))
        awaitUntil { watch.healthSettingInfo.liftWristDetection.status == 2 }
        assertEquals(22, watch.healthSettingInfo.liftWristDetection.startHour.toInt())
        tap(lift.requireView().findViewById(R.id.startTimeRow))
        pickTime(lift, 10, 0)
        tap(lift.requireView().findViewById(R.id.endTimeRow))
        // 10:00 to 10:00 is saved with the end an hour on, at 11.
        pickTime(lift, 10, 0)
        tap(lift.requireView().findViewById(R.id.confirmButton))
        awaitUntil { watch.healthSettingInfo.liftWristDetection.endHour.toInt() == 11 }
        back(host)

        val sleep = open<SleepDetectionFragment>(host, R.string.sleep_monitor)
        awaitUntil { sleep.requireView().findViewById<View>(R.id.startRow).isClickable }
        tap(sleep.requireView().findViewById(R.id.startRow))
        // A start of 23:30 lands on the end 23:30, so the end is pushed an hour on, past midnight,
        // giving 23:30 to 00:30.
        pickTime(sleep, 23, 30)
        awaitUntil { watch.healthSettingInfo.sleepDetection.startHour.toInt() == 23 }
        val detection = watch.healthSettingInfo.sleepDetection
        assertEquals(listOf(23, 30, 0, 30), listOf(detection.startHour, detection.startMin, detection.endHour, detection.endMin).map { it.toInt() })
        val goal = sleep.requireView().findViewById<TextView>(R.id.goalText).text.toString()
        tap(sleep.requireView().findViewById(R.id.goalRow))
        // 00:03 is under the 00:05 minimum: a toast appears and the goal text keeps its earlier
        // value.
        pickTime(sleep, 0, 3)
        assertEquals(sleep.getString(R.string.sleep_goal_too_short), ShadowToast.getTextOfLatestToast())
        assertEquals(goal, sleep.requireView().findViewById<TextView>(R.id.goalText).text.toString())
        back(host)

        val drink = open<DrinkWaterReminderFragment>(host, R.string.option_drink_water)
        // 45 is not a 30-minute step, so the picker opens at 60; displayedValues is read with
        // picker.value as its index.
        drink.settingValue.period = 45
        tap(drink.requireView().findViewById(R.id.periodRow))
        val picker = (drink.childFragmentManager.findFragmentByTag("set_drink_water_period") as DialogFragment)
            .requireView().findViewById<NumberPicker>(R.id.np_picker)
        assertEquals("30", picker.displayedValues.first())
        assertEquals("690", picker.displayedValues.last())
        assertEquals("60", picker.displayedValues[picker.value])
    }
}
