/*
 * Runs the sport features against TestBackend's server and the simulated watch. It covers starting
 * a workout from the sport tab or from the watch, the too-short workout case, copying watch
 * records into HealthDatabase, uploading unsynced records, and the record list and detail pages.
 * Each test signs in a new account and connects the watch through signInAndConnect. It then drives
 * activities built with open, which keeps their controllers so closePages can tear them down.
 * Timed behaviour is moved along by idleFor on the main looper's clock, and other asynchronous
 * work is waited on with awaitUntil or awaitClock.
 */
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
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.utils.PreferencesHelper
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.sport.SportRecord
import com.mivira.sdk.bean.ui.sport.SportRecord2UploadSportRecord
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

/** The sport tab and the workout records' sync, with the simulated watch. */
@RunWith(RobolectricTestRunner::class)
class SportJobsTest {
    private val server = TestBackend.server
    /**
     * One simulated watch instance serves every test, and records it kept from earlier tests
     * reappear on connecting, as the comments below note.
     */
    private val watch = SimulatedWatch.getInstance()
    /**
     * This is a getter, so the application context is fetched on each use.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Holds the controllers of every activity opened through open, in opening order.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Before each test, frees the watch, turns Bluetooth on and grants both location permissions,
     * so connecting and location tracking can go ahead.
     */
    @Before
    fun watchFree() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Closes pages newest first, and runCatching keeps one failing teardown from skipping the
     * rest. Pending sync tasks are then awaited so none spill into the next test.
     */
    @After
    fun closePages() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        TestBackend.awaitSyncTasks()
    }

    @Test
    fun workoutStartedOnTheSportTabRunsWithTheWatchAndIsSaved() {
        val cid = signInAndConnect("13800001201")
        val tabs = open(Robolectric.buildActivity(MainTabActivity::class.java))
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_second
        // f1 is the tab fragment's tag, and its view exists only after the selection has been
        // processed.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f1")?.view != null }
        val tab = tabs.supportFragmentManager.findFragmentByTag("f1") as StartSportFragment
        tab.binding.startSportBtn.performClick()

        // The start button launches a countdown page. Five seconds of looper time let it run out
        // and start SportsActivity.
        val countdown = open(Robolectric.buildActivity(ContentActivity::class.java, next(tabs)))
        idleFor(Duration.ofSeconds(5))
        val start = next(countdown)
        assertEquals(SportsActivity::class.java.name, start.component!!.className)
        // The sport type travels as RUNNING_TYPE, and the default of -1 makes a missing extra
        // fail.
        assertEquals(6, start.getIntExtra("RUNNING_TYPE", -1))

        val sports = open(Robolectric.buildActivity(SportsActivity::class.java, start))
        // The string range from "0" to "9" takes in any start time beginning with a digit. This
        // waits for the workout's track row to exist before a fix is fed in.
        awaitUntil { HealthDatabase.getInstance().locationDao().findBetween(cid, "0", "9") != null }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix(22.5431, 113.9425))
        // Ninety seconds of looper time pass, and the record check below expects a duration of at
        // least 90.
        idleFor(Duration.ofSeconds(90))
        val figures = sports.supportFragmentManager.findFragmentById(R.id.sportsDataContainer)!!.requireView()
        assertTrue(figures.findViewById<TextView>(R.id.sportsSteps).text.toString().toInt() > 100)
        // The simulated fix must reach LocationHolder; the cast fails if its state isn't Success.
        assertEquals(22.5431, (LocationHolder.getLocationLiveData().value as LocationState.Success).location.latitude, 1e-6)

        figures.findViewById<TextView>(R.id.sportsStopButton).performClick()
        // Stopping both closes the screen and saves the phone's record (source 1), and the two are
        // awaited together.
        awaitUntil { sports.isFinishing && HealthDatabase.getInstance().sportRecordDao().getRecords(cid.toString(), true)!!.any { it.source == 1 } }
        val record = HealthDatabase.getInstance().sportRecordDao().getRecords(cid.toString(), true)!!.single { it.source == 1 }
        assertEquals(6, record.sportType)
        assertTrue(record.step > 100 && record.duration >= 90)
        val track = HealthDatabase.getInstance().locationDao().findBetween(cid, record.startTime, record.stopTime)
        // The stored track must decode to exactly one point, the single fix sent above.
        assertEquals(22.5431, SportSnapshot2.decode(track!!.gpsData).single().latitude, 1e-6)
    }

    @Test
    fun workoutUnderAMinuteIsNotSaved() {
        val cid = signInAndConnect("13800001207")
        // Opened directly with RUNNING_TYPE 6, without the tab and the countdown.
        val sports = open(Robolectric.buildActivity(SportsActivity::class.java, Intent(app, SportsActivity::class.java).putExtra("RUNNING_TYPE", 6)))
        awaitUntil { SportTypeHelper.isSporting() }
        // After 30 s of looper time, stopping shows the Sport_Too_Short_Tip dialog and no record
        // is saved.
        idleFor(Duration.ofSeconds(30))
        sports.findViewById<TextView>(R.id.sportsStopButton).performClick()
        awaitUntil { sports.supportFragmentManager.findFragmentByTag("Sport_Too_Short_Tip") != null }
        // The phone's own record (source 1); the watch's records of earlier tests are copied on connecting.
        assertTrue(HealthDatabase.getInstance().sportRecordDao().queryAll(6).none { it.cid == cid && it.source == 1 })
    }

    @Test
    fun workoutStartedOnTheWatchOpensTheSportScreen() {
        signInAndConnect("13800001202")
        // foreground() puts the app in the foreground, so a workout begun on the watch can open a
        // page.
        val tabs = foreground()
        watch.startSportOnWatch(6)
        // peekNextStartedActivity looks without consuming the intent; next() then takes it.
        awaitUntil { shadowOf(tabs).peekNextStartedActivity() != null }
        val sports = next(tabs)
        assertEquals(SportsActivity::class.java.name, sports.component!!.className)
        assertEquals(6, sports.getIntExtra("RUNNING_TYPE", -1))
        // Stops the watch's workout before the test ends.
        watch.stopSports()
    }

    @Test
    fun watchRecordsAreCopiedIntoTheDatabaseAndOldOnesCleared() {
        val cid = signInAndConnect("13800001203")
        // Waits until no unsynced records remain for this user before the dated record is added.
        awaitUntil { uploadsDone(cid) }
        // This record is dated 2020-01-05, and the test expects it to be gone after the sync.
        SportRecordManager.saveRecord(record(cid, "2020-01-05 08:00:00", 1000))
        // The watch still holds the last test's workout, copied for this user on connecting; a
        // record is known by its start second, so this one starts in a later second.
        val later = System.currentTimeMillis() + 1000
        awaitUntil { System.currentTimeMillis() > later }
        // Two minutes of looper time give a watch workout of duration 120, which picks out the
        // copied record below.
        watch.startSports(6)
        idleFor(Duration.ofMinutes(2))
        watch.stopSports()
        // startDataSync makes the watch hand over its records, and awaitClock waits for the copy.
        watch.startDataSync()
        awaitClock { HealthDatabase.getInstance().sportRecordDao().queryAll(6).any { it.cid == cid && it.duration == 120 } }
        awaitUntil { uploadsDone(cid) }
        val copied = HealthDatabase.getInstance().sportRecordDao().queryAll(6).single { it.cid == cid && it.duration == 120 }
        // The dated record saved earlier is removed when the watch records are copied.
        assertEquals(null, HealthDatabase.getInstance().sportRecordDao().findRecord(cid, "2020-01-05 08:00:00"))
        assertEquals(watch.serialNumber, copied.sn)
        // Copied records carry the watch's serial number and source 2.
        assertEquals(2, copied.source)
        assertEquals(240, copied.step)
        assertEquals(160, copied.distance)
    }

    @Test
    fun unsyncedRecordsAreUploadedAndTheWatchTotalsShown() {
        val cid = signInAndConnect("13800001204")
        val tabs = open(Robolectric.buildActivity(MainTabActivity::class.java))
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_second
        // The total starts at 0.00 before any record is saved.
        awaitUntil { (tabs.supportFragmentManager.findFragmentByTag("f1") as? StartSportFragment)?.binding?.totalDistanceTv?.text == "0.00" }
        // Saves two unsynced records, two hours and one hour ago, of 3000 and 2500.
        SportRecordManager.saveRecord(record(cid, DateFormatter.formatTime(System.currentTimeMillis() - 7_200_000), 3000))
        SportRecordManager.saveRecord(record(cid, DateFormatter.formatTime(System.currentTimeMillis() - 3_600_000), 2500))
        // The upload task is submitted by hand here.
        SyncTaskScheduler.getInstance().submit(MiviRaUploadSportsRecordSyncTask(true, SyncTaskScheduler.getInstance()))
        awaitUntil { uploadsDone(cid) }
        // 3000 + 2500 = 5500, and the tab shows 5.50 once both uploads are done.
        awaitUntil { (tabs.supportFragmentManager.findFragmentByTag("f1") as? StartSportFragment)?.binding?.totalDistanceTv?.text == "5.50" }
    }

    @Test
    fun recordPageShowsTotalsLevelAndTheMonthsWorkouts() {
        val cid = signInAndConnect("13800001205")
        // The month prefix is yyyy-MM, so both start times fall on the 1st of this month.
        val thisMonth = DateFormatter.getFormat("yyyy-MM").format(java.util.Date())
        for (distance in listOf(3000, 2500)) {
            // distance / 1000 gives the hour: 3000 starts at 03:00 and 2500 at 02:00. Each record
            // is marked synced, uploaded to the server and then saved locally.
            val record = record(cid, "$thisMonth-01 0${distance / 1000}:00:00", distance).apply { isSync = true }
            ApiClient.createSportApi().uploadSportRecord(SportRecord2UploadSportRecord().mapper(record)).execute()
            SportRecordManager.saveRecord(record)
        }
        // Midnight today, moved to the 1st and back one minute, gives 23:59 on the last day of the
        // previous month.
        val lastMonth = java.util.Calendar.getInstance().apply {
            DateFormatter.clearTime(this)
            set(java.util.Calendar.DAY_OF_MONTH, 1)
            add(java.util.Calendar.MINUTE, -1)
        }
        // This record is only saved locally, not uploaded.
        SportRecordManager.saveRecord(record(cid, DateFormatter.formatTime(lastMonth.timeInMillis), 800).apply { isSync = true })

        val page = openRecordPage()
        // The totals count 2 and sum 5.50, so last month's local-only record is left out of them.
        // The month list below still shows it at position 1.
        awaitUntil { text(page, R.id.totalCountValue) == "2" }
        assertEquals("5.50", text(page, R.id.totalDistanceValue))
        assertEquals("V.2", text(page, R.id.rankName))
        assertEquals("3.00", text(page, R.id.maxDistanceValue))
        // Position 0 is this month, with its two records.
        val month = expandMonth(page, 0)
        assertEquals(2, month.adapter!!.itemCount)
        assertEquals(1, expandMonth(page, 1).adapter!!.itemCount)
    }

    @Test
    fun recordDetailShowsTheWorkoutAndItsTrack() {
        val cid = signInAndConnect("13800001206")
        // The same start-time string links the record and its track.
        val startTime = DateFormatter.formatTime(System.currentTimeMillis() - 3_600_000)
        SportRecordManager.saveRecord(record(cid, startTime, 2500))
        // The size follows from the puts. A byte and a long make 9 bytes, and each of the two
        // points is a byte, two doubles and a float: 1 + 8 + 8 + 4 = 21 bytes.
        val track = java.nio.ByteBuffer.allocate(9 + 2 * 21).put(1).putLong(0L)
            .put(0).putDouble(22.54).putDouble(113.94).putFloat(2.5f)
            .put(0).putDouble(22.55).putDouble(113.95).putFloat(3f).array()
        // The track is saved with the record's cid, sport type and start time.
        HealthDatabase.getInstance().locationDao().save(com.mivira.sdk.bean.gps.LocationEntity().apply {
            this.cid = cid
            sportType = 6
            this.startTime = startTime
            gpsData = track
        })
        val records = openRecordPage()
        // Tapping the month's first record opens its detail page.
        expandMonth(records, 0).getChildAt(0).performClick()
        val detail = open(Robolectric.buildActivity(ContentActivity::class.java, next(records.requireActivity())))
        val page = detail.supportFragmentManager.fragments.filterIsInstance<SportRecordDetailFragment>().single()
        assertEquals("2.50", page.binding.distance.text)
        assertEquals(startTime, page.binding.startTime.text)
        // The track view loads later and shows one text line per stored point, so two lines.
        awaitUntil { page.childFragmentManager.fragments.singleOrNull()?.view?.findViewById<TextView>(R.id.trackPoints)?.text?.lines()?.size == 2 }
        val points = page.childFragmentManager.fragments.single().requireView().findViewById<TextView>(R.id.trackPoints)
        assertTrue(points.text.lines()[1].endsWith("10.8 km/h"))
    }

    /** Registers an account, signs in with it and connects the watch; returns the user id. */
    private fun signInAndConnect(mobile: String): Int {
        // Registers, then stores both the token and the cid. The user info is pushed into the view
        // model directly rather than loaded through the mine tab.
        ApiClient.createManagerApi().getSmsCode("86", mobile).execute()
        val login = ApiClient.createAuthApi().register("86", mobile, "secret12", server.lastSmsCode(mobile)).execute().body()!!.t!!
        TokenManager.saveToken(login.token)
        TokenManager.saveCid(login.cid.toString())
        SdkManager.getInstance().appDataViewModel.updateUserInfo("test", login.userInfo, false)
        PreferencesHelper.putBooleanValue(app, "KEY_POLICY_AND_USER_AGREEMENT", true)
        // After connecting, the wait for latestRecord keeps the tests from acting before the
        // device cache holds a record.
        AppDeviceManager.getInstance().connect(watch.device)
        awaitUntil { MiviRaDeviceCache.latestRecord != null }
        // cid comes back as a number and is turned into the Int that the DAOs take here.
        return login.cid.toInt()
    }

    /** A workout of type 6 of the watch, as the watch's record file gives it. */
    private fun record(cid: Int, startTime: String, distance: Int) = SportRecord().apply {
        this.cid = cid
        sn = watch.serialNumber
        sportType = 6
        this.startTime = startTime
        // stopTime is set equal to startTime. Duration, calories and steps are fixed, and only
        // cid, start time and distance vary.
        stopTime = startTime
        duration = 1200
        this.distance = distance
        calories = 90
        step = 1500
        // Source 2 and the watch's serial number match what the sync test expects on copied watch
        // records.
        source = 2
    }

    /**
     * Returns the text of a TextView in the fragment's view, as a String.
     */
    private fun text(page: Fragment, id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /**
     * True once getRecords with false returns no rows for this user; the !! throws if it returns
     * null.
     */
    private fun uploadsDone(cid: Int) = HealthDatabase.getInstance().sportRecordDao().getRecords(cid.toString(), false)!!.isEmpty()

    /** The sport tab's detail link, as a user taps it. */
    private fun openRecordPage(): SportRecordFragment {
        val tabs = open(Robolectric.buildActivity(MainTabActivity::class.java))
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = ViewIds2.tab_second
        // Waits for the tab fragment's view, then taps its detail link.
        awaitUntil { tabs.supportFragmentManager.findFragmentByTag("f1")?.view != null }
        (tabs.supportFragmentManager.findFragmentByTag("f1") as StartSportFragment).binding.sportDetailLayout.performClick()
        val page = open(Robolectric.buildActivity(ContentActivity::class.java, next(tabs)))
        // The record page must be the only SportRecordFragment in the new activity.
        return page.supportFragmentManager.fragments.filterIsInstance<SportRecordFragment>().single()
    }

    /** Taps the header of the month row at position; returns its record list once loaded. */
    private fun expandMonth(page: SportRecordFragment, position: Int): RecyclerView {
        val months = page.requireView().findViewById<RecyclerView>(R.id.monthList)
        // measure(0, 0) passes UNSPECIFIED specs. The layout pass is what creates view holders,
        // and without it the lookup below returns null.
        months.measure(0, 0); months.layout(0, 0, 1080, 4000)
        val row = months.findViewHolderForAdapterPosition(position)!!.itemView
        row.findViewById<View>(ResourceIds2.monthHeader).performClick()
        val list = row.findViewById<RecyclerView>(ResourceIds2.monthRecordList)
        // The month's record list becomes visible once its records have loaded.
        awaitUntil { list.visibility == View.VISIBLE }
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        return list
    }

    /**
     * Starts the manifest's startup provider, as the system does, then opens the main tabs: the
     * app is in the foreground.
     */
    private fun foreground(): MainTabActivity {
        // When the startup library runs ProcessLifecycleInitializer eagerly, it is created
        // directly. Otherwise InitializationProvider is set up as the system would at launch.
        if (AppInitializer.getInstance(app).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            ProcessLifecycleInitializer().create(app)
        } else {
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }
        return open(Robolectric.buildActivity(MainTabActivity::class.java))
    }

    /**
     * The controller is recorded before setup, so closePages also tears down a page whose setup
     * failed.
     */
    private fun <T : Activity> open(controller: ActivityController<T>): T = controller.also { opened.add(it) }.setup().get()

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Builds a GPS fix stamped with the current time.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    /**
     * Moves the paused main looper's clock forward by the duration and runs the tasks that fall
     * due, with no real waiting.
     */
    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)
}
