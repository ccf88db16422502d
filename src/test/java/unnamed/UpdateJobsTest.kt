package unnamed

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.ResultDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.data.ApkType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Firmware, resource and 4G-module upgrades of the watch (J62–J64) and the app's own update (J65). */
@RunWith(RobolectricTestRunner::class)
class UpdateJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Before
    fun bluetoothOn() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** The main tabs for a new account with the simulated watch connected through the device tab's scan. */
    private fun connectedTabs(mobile: String): Pair<MainTabActivity, DeviceWatchFragment> {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret22", server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        val scan = page.scanViewModel!!
        page.startScan()
        awaitClock { scan.mScanResults.value?.isNotEmpty() == true }
        page.connectDevice(scan.mScanResults.value!!.first())
        awaitClock { texts(page.binding.viewPager).contains(page.getString(StringRes.connected)) }
        return tabs to page
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the device function named [name] in the grid or the menu. */
    private fun tapFunction(page: DeviceWatchFragment, name: Int) {
        for (list in listOf(page.binding.rvWatchFunc, page.binding.rvWatchMenu)) {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            val item = find(list, page.getString(name)) ?: continue
            var target: View = item
            while (!target.hasOnClickListeners()) target = target.parent as View
            target.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        error("no function ${page.getString(name)}")
    }

    /** The page the app started last from [from], opened in its ContentActivity. */
    private fun <T : Fragment> nextPage(from: FragmentActivity): T {
        val host = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity)
            .also { opened.add(it) }.setup().get()
        @Suppress("UNCHECKED_CAST")
        return host.supportFragmentManager.fragments.first() as T
    }

    private fun dialog(page: Fragment, tag: String): DialogFragment? =
        page.childFragmentManager.findFragmentByTag(tag) as? DialogFragment

    private fun clickIn(dialog: DialogFragment, text: String) {
        find(dialog.dialog?.window?.decorView ?: dialog.view!!, text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** J62: the device tab's OTA function finds the newer firmware, sends it to the watch, which then runs it; the run is reported. */
    @Test
    fun firmwareUpgrade() {
        server.addUpgradePackage(ApkType.Firmware.code, null, null, 200, "2.0.0", "watch-2.0.0.ufw", ByteArray(40_000) { it.toByte() }, "faster sync", false)
        val (tabs, device) = connectedTabs("13800000062")
        tapFunction(device, R.string.func_ota)
        val page = nextPage<OtaUpgradeFragment>(tabs)
        awaitUntil { dialog(page, "UpgradeDescDialog") != null }
        clickIn(dialog(page, "UpgradeDescDialog")!!, page.getString(R.string.upgrade_desc_confirm))
        awaitClock { dialog(page, "ResultDialog") != null }
        assertEquals(200, watch.targetInfo.versionCode)
        assertEquals("2.0.0", watch.targetInfo.versionName)
        awaitUntil { server.otaReports().isNotEmpty() }
        assertEquals(1, server.otaReports().last().get("status").asInt)
    }
}
