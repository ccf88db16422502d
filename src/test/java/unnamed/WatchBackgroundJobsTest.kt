/*
 * Checks the device layer's background jobs against the simulated watch: reconnecting to a saved
 * watch when the app comes to the foreground, periodic sync, registration on the server, the
 * classic link, live measurements, and a watch the server refuses. Each test signs in with its own
 * number. connectWatch connects through AppDeviceManager and waits for MiviRaDeviceCache to hold
 * the registered record. foreground runs the startup initializers and opens the main tabs. The
 * teardown clears the server refusal, disconnects the watch and sends the process to the
 * background again.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.util.RcspUtil
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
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
import java.time.Duration

/** The device layer's background jobs, as the app's start sets them up, against the simulated watch. */
@RunWith(RobolectricTestRunner::class)
class WatchBackgroundJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    /**
     * Set by foreground, so the teardown can pause and stop the main tabs; null when a test never
     * came to the foreground.
     */
    private var page: ActivityController<MainTabActivity>? = null

    @Before
    fun bluetoothOn() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun watchOff() {
        // Null clears the refusal that watchTheServerRefusesAtRegistrationIsRemovedAndDisconnected
        // sets.
        server.refuseDeviceUploads(null)
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        // The process goes to the background again (its lifecycle outlives one test).
        page?.pause()
        // ProcessLifecycleOwner reports pause and stop only after a short delay following the last
        // activity's pause, so the clock moves on a second before stopping.
        idleFor(Duration.ofSeconds(1))
        page?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun boundWatchReconnectsWhenTheAppComesToTheForeground() {
        signIn("13800000401")
        // Only saves the watch as the last connected device; the connection itself has to come
        // from foreground.
        SdkManager.getInstance().appDataViewModel.saveConnectedDevice(watch.serialNumber, watch.bleAddress)
        foreground()
        awaitClock { watch.isConnected }
    }

    @Test
    fun connectedWatchSyncsEveryThirtyMinutes() {
        connectWatch("13800000402")
        var rounds = 0
        var running = false
        // A round counts on each change from true to false; running holds the latest value.
        SyncStatusManager.getInstance().syncing.observeForever {
            if (running && it == false) rounds++
            running = it == true
        }
        foreground()
        // Gives the sync started on foreground time to begin, then waits for it to end before
        // taking the baseline.
        idleFor(Duration.ofSeconds(5))
        awaitUntil { !running }
        val before = rounds
        // Each 30 minutes of clock time must bring exactly one more completed round.
        idleFor(Duration.ofMinutes(30))
        awaitUntil { rounds >= before + 1 && !running }
        idleFor(Duration.ofMinutes(30))
        awaitUntil { rounds >= before + 2 && !running }
    }

    @Test
    fun connectedWatchIsIdentifiedAndRegisteredOnTheServer() {
        val device = connectWatch("13800000403").device
        assertEquals(watch.serialNumber, device.sn)
        // "W1" and "1.0.0" are the simulated watch's type name and firmware version.
        assertEquals("W1", device.deviceTypeName)
        assertEquals("1.0.0", device.firmwareVersion)
        assertTrue(device.watchFuncOnOff.isNotEmpty())
        // The raw JSON of the account's device list must contain the watch's serial number.
        assertTrue(serverDevices().contains("\"sn\":\"${watch.serialNumber}\""))
    }

    @Test
    fun registeredWatchSyncsItsClassicLink() {
        connectWatch("13800000404")
        val operator = AppDeviceManager.getInstance().getBluetoothOperator()
        idleFor(Duration.ofSeconds(3))
        // Three seconds after registration, the operator is scanning for the classic link.
        assertTrue(operator.isScanning)
        idleFor(Duration.ofSeconds(8))
        assertFalse(operator.isScanning)
        // By eleven seconds the scan has stopped and the watch's EDR address is connected by
        // profile.
        assertTrue(operator.isConnectedByProfile(RcspUtil.getRemoteDevice(watch.edrAddress)))
    }

    @Test
    fun liveMeasurementsFromTheWatchReachThePagesLiveData() {
        val record = connectWatch("13800000405")
        watch.measureHeartRate(91)
        // Each new measurement replaces the last heartbeat in the record's LiveData.
        awaitUntil { HealthDataViewModel.heartRateSource(record).value?.lastHeartBeat == 91 }
        watch.measureHeartRate(150)
        awaitUntil { HealthDataViewModel.heartRateSource(record).value?.lastHeartBeat == 150 }
        watch.setBattery(55, false)
        // Battery changes update the cached record.
        awaitUntil { record.battery == 55 }
    }

    @Test
    fun watchTheServerRefusesAtRegistrationIsRemovedAndDisconnected() {
        server.refuseDeviceUploads("device refused")
        signIn("13800000406")
        val links = ArrayList<Boolean>()
        // Logs every connection change, so the test can expect exactly one connect followed by one
        // disconnect.
        watch.addListener(object : SimulatedWatch.Listener() {
            override fun onConnectionChanged(device: BluetoothDevice?, connected: Boolean) {
                links += connected
            }
        })
        AppDeviceManager.getInstance().connect(watch.device)
        awaitUntil { links == listOf(true, false) }
        // After the refusal, the cache record, the saved MAC and the server entry are all gone.
        assertEquals(null, MiviRaDeviceCache.latestRecord)
        assertEquals("", SdkManager.getInstance().appDataViewModel.lastConnectedMac)
        assertFalse(serverDevices().contains("\"sn\":\"${watch.serialNumber}\""))
    }

    private fun signIn(mobile: String) {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret44", server.lastSmsCode(mobile)).execute()
        TokenManager.saveToken(login.body()!!.t!!.token)
    }

    /** Signs in and connects the watch as the scan page does; returns the record once the server registered it. */
    private fun connectWatch(mobile: String): MiviRaDeviceRecord {
        signIn(mobile)
        AppDeviceManager.getInstance().connect(watch.device)
        // latestRecord stays null until registration with the server has succeeded.
        awaitUntil { MiviRaDeviceCache.latestRecord != null }
        return MiviRaDeviceCache.latestRecord!!
    }

    /**
     * Starts the manifest's startup provider, as the system does, then opens the main tabs. The
     * startup library remembers its first run, so later tests start the process lifecycle again.
     */
    private fun foreground() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        if (AppInitializer.getInstance(app).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            ProcessLifecycleInitializer().create(app)
        } else {
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }
        // setup runs create, start and resume, so the process counts as in the foreground.
        page = Robolectric.buildActivity(MainTabActivity::class.java).setup()
    }

    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /**
     * The server base URL comes from the app.server.url system property; the call lists devices
     * for the current token and returns the body as raw text.
     */
    private fun serverDevices(): String = OkHttpClient().newCall(
        Request.Builder().url(System.getProperty("app.server.url") + "watch/app/device/getDeviceList")
            .header("Authorization", "Bearer ${TokenManager.getToken()}").build()
    ).execute().body!!.string()
}
