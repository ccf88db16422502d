package unnamed

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.db.HealthDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Binding a watch: scan, QR code, switch, view, unbind; the simulated watch answers. */
@RunWith(RobolectricTestRunner::class)
class DeviceBindJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()

    @Before
    fun bluetoothOnWatchFree() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /** A new account signed in, the way the register page does it. */
    private fun signIn(mobile: String) {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret00", server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
        TokenManager.saveCid(login.body()!!.t!!.cid.toString())
    }


    /** Signs in and connects the watch through the app's device manager until the server holds it. */
    private fun bindWatch(mobile: String) {
        signIn(mobile)
        AppDeviceManager.getInstance().connect(watch.device)
        awaitClock { boundTo(mobile) && MiviRaDeviceCache.latestRecord != null }
    }

    /** A watch bound on an earlier day that is not around now. */
    private fun oldWatch(): MiviRaDevice = MiviRaDevice().apply {
        sn = "SW0000000099"
        mac = "10:20:30:40:50:99"
        deviceName = "Old Watch"
        isValid = true
        cid = TokenManager.getCid()!!.toInt()
        HealthDatabase.getInstance().miviRaDeviceDao.insertOrUpdate(this)
    }

    private fun deviceTab(): DeviceWatchFragment {
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        awaitClock { tabs.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        return tabs.supportFragmentManager.findFragmentByTag("f2") as DeviceWatchFragment
    }

    private fun DeviceWatchFragment.cards() = binding.viewPager.adapter as BaseRecordAdapter

    private fun DeviceWatchFragment.card(position: Int): View =
        (binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /** Taps the card of the watch with this sn on the device tab and opens the page it starts. */
    private fun openRecordPage(tab: DeviceWatchFragment, sn: String): ContentActivity {
        awaitClock { tab.cards().data.any { it.device.sn == sn } }
        tab.card(tab.cards().data.indexOfFirst { it.device.sn == sn }).performClick()
        val intent = shadowOf(tab.requireActivity()).nextStartedActivity
        return Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
    }

    private fun boundTo(mobile: String): Boolean {
        val device = server.device(watch.serialNumber) ?: return false
        return !device.get("cid").isJsonNull && device.get("cid").asLong == server.userProfile(mobile).get("id").asLong
    }

    /** The device tab (the main tabs open on it) and the page one of its buttons starts. */
    private fun openFromDeviceTab(button: Int): ContentActivity {
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        awaitUntil { tabs.findViewById<View>(button)?.isShown == true }
        tabs.findViewById<View>(button).performClick()
        val intent = shadowOf(tabs).nextStartedActivity
        return Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
    }

    /** The scan lists the watch; tapping it connects and the server registers it to the user. */
    @Test
    fun scanAndBind() {
        signIn("13900000017")
        val page = openFromDeviceTab(R.id.empty_primary_button)
        val list = page.findViewById<RecyclerView>(R.id.rvScanDevices)
        val adapter = list.adapter as ScanDeviceAdapter
        awaitClock { adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(watch.bleAddress, adapter.data[0].device.address)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.connectView).performClick()
        awaitClock { boundTo("13900000017") }
        assertTrue(watch.isConnected)
    }

    /** The camera hands the page the watch's code; the watch connects, is bound, and the page closes. */
    @Test
    fun bindByQrCode() {
        signIn("13900000018")
        val page = openFromDeviceTab(R.id.empty_secondary_button)
        // The camera sees the code the watch shows.
        System.setProperty("camera.frame", TestBackend.qrPicture("https://watch.example/bind?mac=${watch.bleAddress}&sn=${watch.serialNumber}").path)
        awaitClock { page.isFinishing }
        System.clearProperty("camera.frame")
        assertTrue(watch.isConnected)
        awaitClock { boundTo("13900000018") }
    }

    /** Error path: with Bluetooth off the scan page says so and asks to turn it on. */
    @Test
    fun bluetoothOffAsksToEnable() {
        signIn("13900000101")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val page = openFromDeviceTab(R.id.empty_primary_button)
        assertEquals(page.getString(StringRes.bluetooth_disabled_tips), page.findViewById<TextView>(R.id.tv_search_tips).text.toString())
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(page).nextStartedActivity.action)
    }

    /** The device tab switches between the bound watches; a disconnected watch's card connects it again. */
    @Test
    fun switchAndReconnect() {
        bindWatch("13900000019")
        val old = oldWatch()
        watch.disconnect()
        val tab = deviceTab()
        awaitClock { tab.cards().data.size == 2 }
        val index = tab.cards().data.indexOfFirst { it.device.sn == old.sn }
        tab.binding.viewPager.currentItem = index
        awaitClock { SdkManager.getInstance().watchDataViewModel.selectedRecord?.device?.sn == old.sn }

        tab.binding.viewPager.currentItem = 1 - index
        awaitClock { SdkManager.getInstance().watchDataViewModel.selectedRecord?.device?.sn == watch.serialNumber }
        tab.card(1 - index).findViewById<View>(R.id.connectView).performClick()
        awaitClock { watch.isConnected && tab.cards().data[1 - index].status == ConnectionState.Connected }
    }

    /** A bound watch's card opens its page (mac, sn); reconnecting from there connects it and closes the page. */
    @Test
    fun viewBoundWatchAndReconnect() {
        bindWatch("13900000020")
        watch.disconnect()
        val page = openRecordPage(deviceTab(), watch.serialNumber)
        assertEquals(watch.bleAddress, page.findViewById<TextView>(R.id.tvHistoryDeviceMac).text.toString())
        assertEquals(watch.serialNumber, page.findViewById<TextView>(R.id.tvHistoryDeviceSn).text.toString())
        page.findViewById<View>(R.id.tvHistoryDeviceReconnect).performClick()
        awaitClock { page.isFinishing }
        assertTrue(watch.isConnected)
    }

    /** Removing the watch on its page unbinds it on the server and disconnects it. */
    @Test
    fun unbindWatch() {
        bindWatch("13900000021")
        val page = openRecordPage(deviceTab(), watch.serialNumber)
        page.findViewById<View>(R.id.btnHistoryDeviceConnect).performClick()
        awaitClock { page.isFinishing && server.device(watch.serialNumber)!!.get("cid").isJsonNull }
        assertFalse(watch.isConnected)
    }

    /** Error path: a watch that is not around is not found within the reconnect time; the page says so. */
    @Test
    fun reconnectTimesOut() {
        signIn("13900000102")
        val old = oldWatch()
        val page = openRecordPage(deviceTab(), old.sn)
        page.findViewById<View>(R.id.tvHistoryDeviceReconnect).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(page.getString(StringResourceIds.disconnectDeviceMessage, old.deviceName), ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }
}
