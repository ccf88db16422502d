/*
 * Test helpers that bring the app to a screen and then read or operate it. WatchPages signs up a
 * fresh account on the test backend, opens MainTabActivity, scans for and connects the simulated
 * watch from the device tab, and opens each activity a page starts as a running ContentActivity.
 * It records every controller it opens so that closeAll can end them after the test. The top-level
 * functions walk view trees for texts and click targets, lay out RecyclerViews so their rows
 * exist, and drag WheelView pickers with a stream of touch events.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.contrarywind.view.WheelView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the device tab's function pages as a user reaches them. */
class WatchPages {
    val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Controllers in the order open was called; closeAll walks them backwards.
     */
    val opened = ArrayList<ActivityController<*>>()

    /**
     * Must run before a test opens anything, since the factory reset only matters before the first
     * view model is created.
     */
    fun setUp() {
        TestBackend.freeWatch()
        // androidx keeps the first AndroidViewModelFactory (and its Application) in a static; each test has a new Application
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Bluetooth is reported on and the scan and location permissions granted, so these need no
        // prompt when the device tab scans.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Closes the newest activity first. Each lifecycle step is wrapped in runCatching, so a step
     * that throws stops neither the remaining steps nor the other controllers.
     */
    fun closeAll() = opened.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }

    /** A new account's main tabs, the watch connected through the device tab's scan. */
    fun connectedDeviceTab(mobile: String): Pair<MainTabActivity, DeviceWatchFragment> {
        // The SMS code is read back from the test server's record for the number, so registration
        // needs no phone. The !! calls throw NullPointerException at once if the reply has no body
        // or no t.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret27", TestBackend.server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = open(Robolectric.buildActivity(MainTabActivity::class.java))
        // The tab's fragment may not exist when setup returns, so this polls until the fragment
        // tagged "f2" has a view. The cast below throws ClassCastException if that tag holds
        // another fragment.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        page.startScan()
        awaitClock { page.scanViewModel!!.mScanResults.value?.isNotEmpty() == true }
        // The first result found is connected, whatever device it is.
        page.connectDevice(page.scanViewModel!!.mScanResults.value!!.first())
        // Returns only once the SDK's watch data model reports a selected device, so callers start
        // with the watch connected.
        awaitClock { SdkManager.getInstance().watchDataViewModel.isCurrentDeviceSelected() }
        return tabs to page
    }

    /**
     * The controller is recorded before setup runs, so closeAll still reaches it if create, start
     * or resume throws.
     */
    fun <T : Activity> open(controller: ActivityController<T>): T = controller.also { opened.add(it) }.setup().get()

    /** Starts the page [from] just asked for. */
    fun next(from: Activity): ContentActivity =
        open(Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity))
}

/**
 * Throws NullPointerException when no fragment is in the container.
 */
fun ContentActivity.page(): Fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

/**
 * Depth-first in child order. Any TextView subclass, such as a Button, counts, hidden ones
 * included, and nothing below a TextView is searched.
 */
fun allTexts(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun texts(view: View): List<String> = allTexts(view).map { it.text.toString() }

/** The texts of [view] that are on screen (the text and all its parents visible). */
fun visibleTexts(view: View): List<String> = allTexts(view).filter { it.isShown }.map { it.text.toString() }

/**
 * Unlike visibleTexts, only the TextView's own visibility counts. A VISIBLE text inside a GONE
 * parent is kept, while INVISIBLE and GONE texts are dropped.
 */
fun shownTexts(view: View): List<String> = allTexts(view).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

/**
 * Returns the view itself if it has a click listener, else the first such descendant in
 * depth-first order, or null if none has one.
 */
fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

/**
 * Clicks the first TextView whose whole text matches, and throws NoSuchElementException if none
 * does. Idling the main looper then runs what the click posted before the caller checks.
 */
fun clickText(root: View, text: String) {
    allTexts(root).first { it.text.toString() == text }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Gives null when no DialogFragment has the tag. Otherwise it gives the shown dialog's decor view,
 * or the fragment's own view if there is no dialog window.
 */
fun dialogRoot(manager: FragmentManager, tag: String): View? =
    (manager.findFragmentByTag(tag) as? DialogFragment)?.let { it.dialog?.window?.decorView ?: it.view }

fun RecyclerView.rows(): List<View> {
    // A spec of 0 is mode UNSPECIFIED with size 0. The 8000 px layout then creates only the rows
    // that fit, so a longer list can lose its later items.
    measure(0, 0); layout(0, 0, 1080, 8000)
    return (0 until childCount).map { getChildAt(it) }
}

/**
 * Drags [wheel] to [item] as a finger does: one stroke in 7 px moves over the rows between (a row is
 * a fifth of the wheel, as the pickers show five), through [dialog] when the wheel is in one; the
 * finger ends and lifts left of the picker.
 */
fun drag(wheel: WheelView, item: Int, dialog: Dialog? = null) {
    val at = IntArray(2).also { wheel.getLocationInWindow(it) }
    val from = at[1] + wheel.height / 2f
    // Dragging up moves to later items. For example, with a 500 px wheel at item 2 and item 4
    // asked for, a row is 100 px and the stroke ends 200 px above the middle.
    val to = from - (item - wheel.currentItem) * wheel.height / 5f
    val touch = { action: Int, x: Float, y: Float ->
        MotionEvent.obtain(0, 0, action, x, y, 0).let { dialog?.dispatchTouchEvent(it) ?: wheel.dispatchTouchEvent(it) }
    }
    val x = at[0] + wheel.width / 2f
    touch(MotionEvent.ACTION_DOWN, x, from)
    var y = from
    // Each step moves 7 px, and the last is clamped onto the target, so y reaches it exactly and
    // the loop ends. In the example, 200 px take 28 steps of 7 px and one of 4 px.
    while (y != to) {
        y = if (to < y) maxOf(to, y - 7) else minOf(to, y + 7)
        touch(MotionEvent.ACTION_MOVE, x, y)
    }
    // The finger moves only sideways, so y is still on the target row when it lifts.
    touch(MotionEvent.ACTION_MOVE, -200f, to)
    touch(MotionEvent.ACTION_UP, -200f, to)
    // Throws IllegalStateException naming the item reached if the wheel settled elsewhere.
    check(wheel.currentItem == item) { "dragged to ${wheel.currentItem}, not $item" }
}

fun laidOut(list: RecyclerView): RecyclerView {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return list
}

/** Signs in a new account, opens the main tabs on the health tab and connects the watch. */
fun healthTab(mobile: String, opened: MutableList<ActivityController<*>>): MainTabActivity {
    // This is the same sign-up as connectedDeviceTab with its own password. The application
    // context is fetched directly, since no WatchPages is involved.
    ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
    val login = ApiClient.createAuthApi().register("86", mobile, "secret11", TestBackend.server.lastSmsCode(mobile)).execute()
    TokenManager.saveToken(login.body()!!.t!!.token)
    TokenManager.saveCid(login.body()!!.t!!.cid.toString())
    PreferencesHelper.putBooleanValue(ApplicationProvider.getApplicationContext(), "KEY_POLICY_AND_USER_AGREEMENT", true)
    // Added to the caller's list before setup, so the caller can close it even if setup throws.
    val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
    tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_first
    awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f0")?.view != null }
    // Connects the simulated watch through AppDeviceManager with no scan. The wait ends only once
    // the device cache holds a record.
    AppDeviceManager.getInstance().connect(SimulatedWatch.getInstance().device)
    awaitUntil { MiviRaDeviceCache.latestRecord != null }
    return tabs
}
