/*
 * Robolectric tests drive the device tab of MainTabActivity against a simulated watch and a test
 * backend. Each test registers a new account through the API, stores its token and cid, opens the
 * tabs and waits for the fragment tagged "f2". Most tests then scan and connect the watch through
 * that fragment's own scan calls and wait for the card's connected text. Helpers find a function
 * by its visible label and click the nearest view that has a click listener, or click a TextView
 * with exact text inside a dialog. Every activity controller that is built is recorded so that the
 * After step can tear it down.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The device tab with the simulated watch connected through the app's scan. */
@RunWith(RobolectricTestRunner::class)
class DeviceTabJobsTest {
    /**
     * The backend is used here only to read the SMS code it issued for a number.
     */
    private val server = TestBackend.server
    /**
     * Test expectations such as steps, calories, distance and battery are read back from this same
     * instance after it is driven.
     */
    private val watch = SimulatedWatch.getInstance()

    /**
     * Controllers are kept in the order they were built. Teardown walks them in reverse and wraps
     * each in runCatching, so one failing controller does not stop the rest from closing.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** Pages of one test must not observe the next one's watch. */
    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Runs before every test. It frees the watch, enables the shadow Bluetooth adapter and grants
     * the scan, connect and location permissions.
     */
    @Before
    fun bluetoothOn() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }


    /** Opens the main tabs for a new account; the device tab is the one shown first. */
    private fun deviceTab(mobile: String): Pair<MainTabActivity, DeviceWatchFragment> {
        // A code has to be requested first, so that lastSmsCode has one to return for the
        // registration below.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret22", server.lastSmsCode(mobile)).execute()
        // Both body() and t use !!, so a failed registration throws here instead of opening the
        // tabs signed out.
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // The tab fragment's view is created asynchronously. Polling until it exists keeps the
        // binding accesses below from failing.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        return tabs to tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
    }

    /** Scans and connects the simulated watch the way the add-device page does, then waits for its card. */
    private fun connectWatch(page: DeviceWatchFragment) {
        // The !! requires the scan view model to be ready once the fragment's view exists.
        val scan = page.scanViewModel!!
        page.startScan()
        // The first scan result is the one connected. If the watch is never found, the wait lasts
        // until awaitClock gives up.
        awaitClock { scan.mScanResults.value?.isNotEmpty() == true }
        page.connectDevice(scan.mScanResults.value!!.first())
        awaitClock { visibleTexts(page.binding.viewPager).contains(page.getString(StringRes.connected)) }
    }

    /** Taps the function (grid or menu) whose name is [name]. */
    private fun tapFunction(page: DeviceWatchFragment, name: Int) {
        val label = page.getString(name)
        for (list in listOf(page.binding.rvWatchFunc, page.binding.rvWatchMenu)) {
            // Measuring and laying the list out to 1080×4000 makes the RecyclerView create its
            // children; without this, childCount can be 0. The grid is searched before the menu,
            // and the first matching item is the one clicked.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            for (i in 0 until list.childCount) {
                val item = list.getChildAt(i)
                if (visibleTexts(item).contains(label)) {
                    clickable(item).performClick()
                    // Idling the main looper runs work posted by the click, such as dialogs,
                    // toasts and activity starts, before the caller asserts.
                    shadowOf(Looper.getMainLooper()).idle()
                    return
                }
            }
        }
        // Reached only when neither list holds the label; it throws IllegalStateException naming
        // the label.
        error("no function $label")
    }

    /**
     * Depth-first search. It returns the view itself if it has a listener, otherwise the first
     * descendant that does. runCatching swallows the error thrown by branches that have none. For
     * example, an item whose root has no listener but whose inner card does returns the card.
     */
    private fun clickable(view: View): View {
        if (view.hasOnClickListeners()) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            val found = runCatching { clickable(view.getChildAt(i)) }.getOrNull()
            if (found != null) return found
        }
        error("nothing clickable")
    }

    /**
     * Matches the whole text exactly, depth-first, and takes the first hit. The !! throws if no
     * TextView matches.
     */
    private fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Uses the dialog window's decor view when the fragment is shown as a dialog, and falls back
     * to the fragment's own view otherwise.
     */
    private fun dialogRoot(dialog: DialogFragment): View = dialog.dialog?.window?.decorView ?: dialog.view!!

    /** The connected watch's card shows connected and its battery, the steps walked (with kcal and distance) show under it and in the notification; a battery change reaches the card. */
    @Test
    fun deviceTabShowsWatchStatus() {
        // Each test uses its own number, so registration always creates a fresh account.
        val (_, page) = deviceTab("13800000022")
        connectWatch(page)
        awaitClock { visibleTexts(page.binding.viewPager).contains("${watch.batteryInfo.battery} %") }
        watch.walk(500)
        awaitClock { page.binding.tvStep.text.startsWith("${watch.steps} ") }
        assertEquals("${watch.stepCalories} ${page.getString(R.string.kcal_unit)}", page.binding.tvKcal.text.toString())
        // The distance is shown in km with two decimals: 350 m formats as "0.35 ".
        assertTrue(page.binding.tvDistance.text.startsWith(String.format(Locale.CHINA, "%.2f ", watch.stepDistance / 1000.0)))
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(page.requireContext().getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(page.getString(R.string.health_record_format, watch.steps, watch.stepCalories, watch.stepDistance),
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        watch.setBattery(55, false)
        awaitClock { visibleTexts(page.binding.viewPager).contains("55 %") }
        watch.disconnect()
        awaitClock { visibleTexts(page.binding.viewPager).contains(page.getString(StringRes.disconnected)) }
    }

    /** A pull re-syncs the watch (its battery is read again) and the pull ends when the sync did. */
    @Test
    fun pullToRefreshResyncs() {
        val (_, page) = deviceTab("13800000023")
        connectWatch(page)
        // observeForever records every posted value, so a true that was posted and later cleared
        // still counts.
        val syncing = ArrayList<Boolean>()
        SyncStatusManager.getInstance().syncing.observeForever { syncing.add(it) }
        val ends = ArrayList<Boolean>()
        AppEventCenter.getInstance().refreshEvent.observeForever { ends.add(it) }
        // observeForever delivers the current value at once if one is set. Clearing the list here
        // drops any stale true from earlier, so only the refresh's end counts.
        ends.clear()
        // Calls the refresh callback directly instead of simulating a pull gesture.
        page.onRefreshRequested(page.binding.refreshLayout)
        awaitClock { ends.contains(true) }
        assertTrue(syncing.contains(true))
        assertEquals(false, SyncStatusManager.getInstance().syncing.value)
    }

    /** Factory reset asks first, sends the reset, and the watch's reset event removes its card. */
    @Test
    fun factoryReset() {
        val (_, page) = deviceTab("13800000024")
        connectWatch(page)
        // The tap shows a confirmation dialog tagged "factory_reset" in the tab's child fragment
        // manager.
        tapFunction(page, R.string.func_factory_recovery)
        val confirm = page.childFragmentManager.findFragmentByTag("factory_reset") as DialogFragment
        clickText(dialogRoot(confirm), page.getString(R.string.device_dialog_confirm))
        // Confirming must dismiss the dialog before the watch raises its reset event.
        assertTrue(page.childFragmentManager.findFragmentByTag("factory_reset") == null)
        // The reset counts as handled once the selected record is cleared.
        watch.restoreFactory()
        awaitClock { SdkManager.getInstance().watchDataViewModel.selectedRecord == null }
    }

    /** A watch whose file system did not come up is restored on connect and says so. */
    @Test
    fun damagedWatchFileSystemIsRestored() {
        // The damage is set before the account and the connection exist, so the connection meets
        // the damaged state.
        watch.damageFileSystem()
        val (tabs, page) = deviceTab("13800000025")
        connectWatch(page)
        // dialogTexts returns null until a dialog with that tag is in the activity's fragment
        // manager.
        awaitClock { TestBackend.dialogTexts(tabs.supportFragmentManager, "ResultDialog") != null }
        assertTrue(TestBackend.dialogTexts(tabs.supportFragmentManager, "ResultDialog")!!.contains(tabs.getString(R.string.restore_success_text)))
        assertTrue(watch.isSystemInit)
    }

    /** The background guide opens from the device tab, asks to skip battery optimisation and opens the app settings. */
    @Test
    fun backgroundProtectGuide() {
        val (tabs, page) = deviceTab("13800000026")
        connectWatch(page)
        tapFunction(page, R.string.func_background_protect)
        // The guide is built from the intent that the tab activity started.
        val guide = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(tabs).nextStartedActivity).also { opened.add(it) }.setup().get()
        guide.findViewById<View>(R.id.btnIgnoreBattery).performClick()
        val request = shadowOf(guide).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.action)
        // The shadow PowerManager reports the exemption before the result is delivered, so the
        // page's result handling sees it granted and disables the button.
        shadowOf(guide.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(guide.packageName, true)
        shadowOf(guide).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertFalse(guide.findViewById<View>(R.id.btnIgnoreBattery).isEnabled)
        guide.findViewById<View>(R.id.btnAppSettings).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(guide).nextStartedActivity.action)
    }

    /** Without a connected watch the functions say so. */
    @Test
    fun notConnected() {
        val (_, page) = deviceTab("13800000029")
        // No watch is connected here, so the function shows a toast instead of opening the guide.
        tapFunction(page, R.string.func_background_protect)
        assertEquals(page.getString(R.string.not_is_connect), ShadowToast.getTextOfLatestToast())
    }
}
