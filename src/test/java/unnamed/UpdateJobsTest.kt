/*
 * Drives the app's upgrade screens through Robolectric against the TestBackend server and the
 * simulated watch. Helpers register a new account, open the main tabs, and scan for and connect
 * the watch. The OTA page is then reached through the device tab's function grid or the home
 * screen's "notify_update_resource" prompt, and the About page through the mine tab. Tests publish
 * packages on the server, tap through dialogs found by fragment tag, and assert the watch's
 * versions, resources or network module, the server's OTA report, or the install and market
 * intents the app starts. Every activity built is kept so the teardown can close them.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.data.AppType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Firmware, resource and 4G-module upgrades of the watch and the app's own update. */
@RunWith(RobolectricTestRunner::class)
class UpdateJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Holds the activities in creation order, so the first entry is the main tabs;
     * forcedUpgradeDenied relies on that.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Reversed so each ContentActivity goes before the tabs that started it; runCatching lets one
     * failing teardown leave the others running.
     */
    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Before
    fun bluetoothOn() {
        TestBackend.freeWatch()
        // Bluetooth on and the scan and location permissions granted up front, so the device tab's
        // scan can start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // The server object is shared across tests, so packages published by an earlier test are
        // removed here.
        server.removeUpgradePackages()
        // 80 % is above the 30 % limit; firmwareUpgradeChecks drops it to 29 to get the
        // low-battery tip.
        watch.setBattery(80, false)
    }

    /** The main tabs for a new account with the simulated watch connected through the device tab's scan. */
    private fun connectedTabs(mobile: String): Pair<MainTabActivity, DeviceWatchFragment> {
        // Requests an SMS code, reads it back from the test server and registers with it; each
        // caller passes its own number, so each gets a new account.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret22", server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
        // Stores the policy agreement as accepted before the tabs start.
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // The device page is the fragment tagged "f2"; its binding and startScan need its view, so
        // the wait runs until that view exists.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
        val scan = page.scanViewModel!!
        page.startScan()
        awaitClock { scan.mScanResults.value?.isNotEmpty() == true }
        // Connects the first device the scan found.
        page.connectDevice(scan.mScanResults.value!!.first())
        // Connected once any visible text in the device pager equals the connected string.
        awaitClock { visibleTexts(page.binding.viewPager).contains(page.getString(StringRes.connected)) }
        return tabs to page
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; null if none
     * matches.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the device function named [name] in the grid or the menu. */
    private fun tapFunction(page: DeviceWatchFragment, name: Int) {
        for (list in listOf(page.binding.rvWatchFunc, page.binding.rvWatchMenu)) {
            // An unmeasured RecyclerView has no child views, so both lists are laid out at
            // 1080×4000 to bind their items before searching.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            // If the name is missing from the grid, the menu list is searched next.
            val item = find(list, page.getString(name)) ?: continue
            var target: View = item
            // The matched text sits inside an item layout, so the loop climbs to the nearest
            // ancestor that has a click listener.
            while (!target.hasOnClickListeners()) target = target.parent as View
            target.performClick()
            // Runs the work the click posted to the main looper before returning.
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        error("no function ${page.getString(name)}")
    }

    /** The page the app started last from [from], opened in its ContentActivity. */
    private fun <T : Fragment> nextPage(from: FragmentActivity): T {
        // nextStartedActivity takes the intent the app started last, so each call consumes one
        // intent; the ContentActivity built from it holds the page as its first fragment.
        val host = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity)
            .also { opened.add(it) }.setup().get()
        // The unchecked cast means a wrong T fails with a ClassCastException where the caller uses
        // the result.
        @Suppress("UNCHECKED_CAST")
        return host.supportFragmentManager.fragments.first() as T
    }

    /**
     * Null when no fragment has that tag, or when the fragment is not a DialogFragment.
     */
    private fun dialog(page: Fragment, tag: String): DialogFragment? =
        page.childFragmentManager.findFragmentByTag(tag) as? DialogFragment

    private fun clickIn(dialog: DialogFragment, text: String) {
        // Searches the shown dialog's window first, then the fragment's own view when no dialog
        // window exists.
        find(dialog.dialog?.window?.decorView ?: dialog.view!!, text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The OTA page the home screen's prompt under its tag opens once [button] is tapped. */
    private fun pageFromPrompt(tabs: MainTabActivity, tip: Int, button: Int = StringResourceIds.confirmLabel): OtaUpgradeFragment {
        // dialogTexts is null while the prompt is absent, so the wait lasts until the prompt
        // exists and contains the tip.
        awaitClock { TestBackend.dialogTexts(tabs.supportFragmentManager, "notify_update_resource")?.contains(tabs.getString(tip)) == true }
        clickIn(tabs.supportFragmentManager.findFragmentByTag("notify_update_resource") as DialogFragment, tabs.getString(button))
        return nextPage(tabs)
    }

    /** A firmware package newer than the watch's; its version code. */
    private fun firmwarePackage(): Int {
        // 100 above the watch's code makes it newer; a watch at 1200 gets 1300, "v1300" and
        // "watch-1300.ufw".
        val version = watch.targetInfo.versionCode + 100
        server.addUpgradePackage(ApkType.Firmware.code, null, null, version.toLong(), "v$version", "watch-$version.ufw",
            ByteArray(40_000) { it.toByte() }, "faster sync", false)
        return version
    }

    /** The device tab's OTA function finds the newer firmware, sends it to the watch, which then runs it; the run is reported. */
    @Test
    fun firmwareUpgrade() {
        // Published before connecting, so the OTA page finds it on its first check.
        val version = firmwarePackage()
        val (tabs, device) = connectedTabs("13800000062")
        tapFunction(device, R.string.func_ota)
        val page = nextPage<OtaUpgradeFragment>(tabs)
        awaitUntil { dialog(page, "UpgradeDescDialog") != null }
        // Confirming the description starts the transfer.
        clickIn(dialog(page, "UpgradeDescDialog")!!, page.getString(R.string.upgrade_desc_confirm))
        awaitClock { dialog(page, "ResultDialog") != null }
        assertTrue(TestBackend.dialogTexts(page.childFragmentManager, "ResultDialog")!!.contains(page.getString(R.string.ota_result_normal)))
        // The simulated watch has switched to the sent firmware's code and name.
        assertEquals(version, watch.targetInfo.versionCode)
        assertEquals("v$version", watch.targetInfo.versionName)
        awaitUntil { server.otaReports().isNotEmpty() }
        // The last report sent to the server carries status 1 for this run.
        assertEquals(1, server.otaReports().last().get("status").asInt)
    }

    /**
     * The watch upgrade's checks: with nothing newer the button checks again; a watch below 30 % is not upgraded;
     * "Later" sends nothing; a watch gone before the transfer ends the run as disconnected.
     */
    @Test
    fun firmwareUpgradeChecks() {
        // Kept to show that none of the attempts below changes the watch.
        val before = watch.targetInfo.versionCode
        val (tabs, device) = connectedTabs("13800000162")
        tapFunction(device, R.string.func_ota)
        val page = nextPage<OtaUpgradeFragment>(tabs)
        val button = page.requireView().findViewById<TextView>(R.id.upgradeButton)
        // With nothing newer on the server, the button ends in its idle text and no description
        // dialog opens.
        awaitUntil { button.text == page.getString(R.string.ota_button_idle) }
        assertEquals(null, dialog(page, "UpgradeDescDialog"))
        // Published only now, so the next tap finds it.
        firmwarePackage()
        watch.setBattery(29, false)
        button.performClick()
        awaitUntil { dialog(page, "UpgradeDescDialog") != null }
        // Cancelling the description sends nothing.
        clickIn(dialog(page, "UpgradeDescDialog")!!, page.getString(R.string.upgrade_desc_cancel))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // At 29 %, the tap shows the low-battery tip instead of the description.
        assertTrue(dialog(page, "tips_low_battery") != null)
        watch.disconnect()
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the watch disconnected, a tap shows the description again, and confirming it ends
        // in the disconnected result.
        clickIn(dialog(page, "UpgradeDescDialog")!!, page.getString(R.string.upgrade_desc_confirm))
        awaitUntil { dialog(page, "ResultDialog") != null }
        assertTrue(TestBackend.dialogTexts(page.childFragmentManager, "ResultDialog")!!.contains(page.getString(R.string.ota_result_disconnected)))
        assertEquals(before, watch.targetInfo.versionCode)
    }

    /** The watch upgrade from the home prompt: a watch that demands new firmware gets it without being asked again. */
    @Test
    fun forcedFirmwareUpgrade() {
        val version = firmwarePackage()
        // Published and demanded before connecting, so the home screen prompts as soon as the
        // watch connects.
        watch.requireFirmwareUpgrade()
        val (tabs, _) = connectedTabs("13800000262")
        val page = pageFromPrompt(tabs, R.string.firmware_update_tip)
        // No description dialog is confirmed on this path: the page runs the upgrade straight from
        // the prompt.
        awaitClock { dialog(page, "ResultDialog") != null }
        assertEquals(version, watch.targetInfo.versionCode)
        // The upgrade clears the watch's mandatory flag.
        assertFalse(watch.targetInfo.isMandatoryUpgrade)
    }

    /** "Deny" on the home prompt still upgrades the watch that demands it, on the same page, opened once. */
    @Test
    fun forcedUpgradeDenied() {
        val version = firmwarePackage()
        watch.requireFirmwareUpgrade()
        val (tabs, _) = connectedTabs("13800000362")
        // The negative button still opens the OTA page, which upgrades the watch.
        val page = pageFromPrompt(tabs, R.string.firmware_update_tip, StringResourceIds.negativeLabel)
        awaitClock { dialog(page, "ResultDialog") != null }
        assertEquals(version, watch.targetInfo.versionCode)
        // Turned, the home page does not open the upgrade page again.
        opened.first().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // nextPage already consumed the earlier intent, so null means the recreation started no
        // new page.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** A watch that lost its resources is prompted for them; each file of the package goes to the watch with "i/n". */
    @Test
    fun resourceUpdate() {
        // Zip holding two entries, 9000 and 5000 bytes of the value 7.
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                for ((name, size) in listOf("font.res" to 9000, "icons.res" to 5000)) {
                    z.putNextEntry(ZipEntry(name)); z.write(ByteArray(size) { 7 }); z.closeEntry()
                }
            }
        }.toByteArray()
        server.addUpgradePackage(ApkType.Firmware.code, null, null, 1, "1.0.0", "watch-1.0.0.zip", zip, "resources", false)
        // The watch reports its resources missing, which brings up the resource tip instead of the
        // firmware tip.
        watch.loseResources()
        val (tabs, _) = connectedTabs("13800000063")
        val page = pageFromPrompt(tabs, R.string.resource_update_tip)
        awaitClock { dialog(page, "ResultDialog") != null }
        // The watch lists each received file as "name,size", in the zip's order.
        assertEquals(listOf("font.res,9000", "icons.res,5000"), watch.resources)
        assertEquals(0, watch.targetInfo.expandMode)
    }

    /** A network module that must be upgraded gets the server's package; the watch then reports its version. */
    @Test
    fun networkModuleUpgrade() {
        // Version 200, named "2.0.0", as the package for OtaViewModel's network FOTA type.
        server.addFotaPackage(OtaViewModel.NETWORK_FOTA_TYPE, 200, "2.0.0", "2.0.0.bin", ByteArray(20_000) { 3 }, "4G fix", true)
        watch.requireNetworkUpgrade()
        val (tabs, _) = connectedTabs("13800000064")
        val page = pageFromPrompt(tabs, R.string.network_update_tip)
        awaitClock { dialog(page, "ResultDialog") != null }
        assertEquals("2.0.0", watch.networkInfo.version)
        assertFalse(watch.networkInfo.isMandatoryOTA)
        // The page shows the version the watch reports after the upgrade.
        assertEquals("2.0.0", page.requireView().findViewById<TextView>(R.id.networkModuleVersionText).text.toString())
    }

    /** The mine tab's About page, the check run once it opens. */
    private fun aboutPage(mobile: String): AboutFragment {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret22", server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).also { opened.add(it) }.setup().get()
        // The fourth tab holds the page tagged "f3", whose menu is rvMenu.
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_fourth
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f3")?.view != null }
        val menu = tabs.findViewById<RecyclerView>(R.id.rvMenu)
        // The About row's position is its index in MenuConfig.items; the !! fails if that row was
        // not laid out.
        menu.findViewHolderForAdapterPosition(MenuConfig.items.indexOf(MenuConfig.ABOUT))!!.itemView.performClick()
        return nextPage(tabs)
    }

    /**
     * Android package for the NewWear app type, version 2 "1.1.0", 30 000 bytes of the value 5.
     */
    private fun appPackage() = server.addUpgradePackage(
        ApkType.Android.code, AppType.NewWear.code, null, 2, "1.1.0", "app-1.1.0.apk", ByteArray(30_000) { 5 }, "new charts", false
    )

    /** A newer app is found, downloaded and handed to the installer. */
    @Test
    fun appUpdate() {
        appPackage()
        val page = aboutPage("13800000065")
        page.requireView().findViewById<View>(R.id.checkUpgradeButton).performClick()
        awaitUntil { dialog(page, "UpgradeDescDialog") != null }
        // Chooses download rather than the market.
        clickIn(dialog(page, "UpgradeDescDialog")!!, page.getString(R.string.upgrade_apk_download))
        // Stop is the stage the view model reaches once the download has finished.
        awaitUntil { page.viewModel.stateLiveData.value?.stage == UpgradeStage.Stop }
        val install = shadowOf(app).nextStartedActivity
        // The install intent is a VIEW of the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The content Uri yields all 30 000 bytes the server held.
        assertEquals(30_000, app.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes().size })
    }

    /** The app update's checks: no newer app says so; an app from a market is offered the market. */
    @Test
    fun appUpdateChecks() {
        val page = aboutPage("13800000165")
        val check = page.requireView().findViewById<View>(R.id.checkUpgradeButton)
        check.performClick()
        // Before any package is published, the check ends in the "unavailable" toast.
        awaitUntil { ShadowToast.getTextOfLatestToast() == page.getString(R.string.upgrade_unavailable) }
        appPackage()
        // Records the Play Store package as installer and initiator, so the description offers the
        // market button.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        check.performClick()
        awaitUntil { dialog(page, "UpgradeDescDialog") != null }
        clickIn(dialog(page, "UpgradeDescDialog")!!, page.getString(R.string.upgrade_apk_market))
        // The market button opens the app's own market details URI.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
    }
}
