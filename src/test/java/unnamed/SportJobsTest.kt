package unnamed

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.mivira.sdk.db.HealthDatabase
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
import java.time.Duration

/** The sport tab (J81–J84) and the workout records' sync (B10–B12), with the simulated watch. */
@RunWith(RobolectricTestRunner::class)
class SportJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun watchFree() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun workoutStartedOnTheSportTabRunsWithTheWatchAndIsSaved() {
        val cid = signInAndConnect("13800001201")
        val tabs = open(Robolectric.buildActivity(MainTabActivity::class.java))
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_second
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f1")?.view != null }
        val tab = tabs.supportFragmentManager.findFragmentByTag("f1") as StartSportFragment
        tab.binding.startSportBtn.performClick()

        val countdown = open(Robolectric.buildActivity(ContentActivity::class.java, next(tabs)))
        idleFor(Duration.ofSeconds(5))
        val start = next(countdown)
        assertEquals(SportsActivity::class.java.name, start.component!!.className)
        assertEquals(6, start.getIntExtra("RUNNING_TYPE", -1))

        val sports = open(Robolectric.buildActivity(SportsActivity::class.java, start))
        awaitUntil { HealthDatabase.getInstance().locationDao().findBetween(cid, "0", "9") != null }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix(22.5431, 113.9425))
        idleFor(Duration.ofSeconds(90))
        val figures = sports.supportFragmentManager.findFragmentById(R.id.sportsDataContainer)!!.requireView()
        assertTrue(figures.findViewById<TextView>(R.id.sportsSteps).text.toString().toInt() > 100)
        assertEquals(22.5431, (LocationHolder.getLocationLiveData().value as LocationState.Success).location.latitude, 1e-6)

        figures.findViewById<TextView>(R.id.sportsStopButton).performClick()
        awaitUntil { sports.isFinishing && HealthDatabase.getInstance().sportRecordDao().getRecords(cid.toString(), true)!!.isNotEmpty() }
        val record = HealthDatabase.getInstance().sportRecordDao().getRecords(cid.toString(), true)!!.single()
        assertEquals(6, record.sportType)
        assertTrue(record.step > 100 && record.duration >= 90)
        val track = HealthDatabase.getInstance().locationDao().findBetween(cid, record.startTime, record.stopTime)
        assertEquals(22.5431, SportSnapshot2.decode(track!!.gpsData).single().latitude, 1e-6)
    }

    /** Registers an account, signs in with it and connects the watch; returns the user id. */
    private fun signInAndConnect(mobile: String): Int {
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret12", server.lastSmsCode(mobile)).execute().body()!!.t!!
        TokenManager.saveToken(login.token)
        TokenManager.saveCid(login.cid.toString())
        SdkManager.getInstance().appDataViewModel.updateUserInfo("test", login.userInfo, false)
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        AppDeviceManager.getInstance().connect(watch.device)
        awaitUntil { MiviRaDeviceCache.latestRecord != null }
        return login.cid.toInt()
    }

    private fun <T : Activity> open(controller: ActivityController<T>): T = controller.also { opened.add(it) }.setup().get()

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)
}
