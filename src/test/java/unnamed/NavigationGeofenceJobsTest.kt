/*
 * Tests the geofence page and its alarm notification, weather pushed to a simulated watch, and map
 * navigation guidance on that watch. Each test starts from a connected device tab that WatchPages
 * sets up before it, and all pages are closed after it. The phone's GPS is faked through the
 * shadow LocationManager, and places, fences and weather are put on the test back end. Results on
 * the watch side are read from SimulatedWatch's fields. awaitClock is used where a result needs
 * time to pass; the two-hour weather repush passes an explicit limit and step.
 */
package unnamed

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.fit.geo.GeofencingActivity
import com.mivira.fit.page.device.navi.GaodeNavCoordinateFragment
import com.mivira.sdk.SdkManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Map navigation, the geofence page and its alarm and the weather push. */
@RunWith(RobolectricTestRunner::class)
class NavigationGeofenceJobsTest {
    private val server = TestBackend.server
    /**
     * One shared simulated watch. Tests clear its weather before a request, so a value from an
     * earlier push cannot satisfy the wait.
     */
    private val watch = SimulatedWatch.getInstance()
    private val pages = WatchPages()
    /**
     * Read on each use from the selected device record; it fails if no device is selected.
     */
    private val sn get() = SdkManager.getInstance().watchDataViewModel.selectedRecord!!.device!!.sn!!

    @Before
    fun setUp() = pages.setUp()

    @After
    fun closePages() = pages.closeAll()

    /** The phone's position, as its GPS reports it. */
    private fun phoneAt(lat: Double, lon: Double) {
        val manager = pages.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Enables GPS and reports one fix, with both its wall-clock and elapsed-realtime stamps
        // set to now.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun openGeofence(mobile: String): GeofenceSettingFragment {
        val (tabs, device) = pages.connectedDeviceTab(mobile)
        // Dispatching the geofence function from the device page starts the page, which next()
        // then builds.
        device.dispatchFunction(ChartStore.GeoFence)
        return pages.next(tabs).page() as GeofenceSettingFragment
    }

    private fun tapMapCentre(page: GeofenceSettingFragment) {
        val map = page.requireView().findViewById<View>(R.id.mapView)
        val x = map.width / 2f
        val y = map.height / 2f
        // Down, then up 50 ms later, at the same centre point makes a tap rather than a drag.
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * runCatching followed by getOrThrow rethrows any failure unchanged.
     */
    private fun serverFences(sn: String) = runCatching {
        // runBlocking because getFenceList suspends. .t!! fails the test if the reply carries no
        // data.
        ApiClient.create(GeofenceApi::class.java).let { kotlinx.coroutines.runBlocking { it.getFenceList(sn) } }.t!!
    }.getOrThrow()

    /** A centre tapped on the map and a radius from the slider are saved as the watch's fence and listed again. */
    @Test
    fun geofenceIsSavedAndListed() {
        val page = openGeofence("13800000052")
        val viewModel = ViewModelProvider(page)[GeofenceViewModel::class.java]
        tapMapCentre(page)
        val chosen = viewModel.selectedFence.value!!
        // A tapped centre starts with a radius of 300.
        assertEquals(300, chosen.radius)
        // Slider progress 2 must give a radius of 900.
        page.requireView().findViewById<SeekBar>(R.id.radiusSeekBar).progress = 2
        assertEquals(900, viewModel.selectedFence.value!!.radius)

        page.requireView().findViewById<View>(R.id.saveButton).performClick()
        // Saving refills the list, which must then hold the new fence.
        awaitUntil { viewModel.fenceList.value?.size == 1 }
        val fence = serverFences(sn).single()
        assertEquals(900, fence.radius)
        // The saved centre latitude must match the tapped one within 1e-6.
        assertEquals(chosen.center!!.latitude, fence.lat, 1e-6)
        // After saving, the selection is cleared and the slider goes back to 0.
        assertNull(viewModel.selectedFence.value)
        assertEquals(0, page.requireView().findViewById<SeekBar>(R.id.radiusSeekBar).progress)

        page.requireView().findViewById<View>(R.id.deleteButton).performClick()
        awaitUntil { viewModel.fenceList.value?.isEmpty() == true }
        assertTrue(serverFences(sn).isEmpty())
    }

    /** The geofence's rules: saving with nothing chosen asks for a centre; the server refuses a radius of none. */
    @Test
    fun geofenceNeedsACentreAndARadius() {
        val page = openGeofence("13800000152")
        page.requireView().findViewById<View>(R.id.saveButton).performClick()
        // With no centre chosen, saving shows this toast text and sends nothing.
        assertEquals("请在地图上标记围栏", ShadowToast.getTextOfLatestToast())
        // Goes straight to the API with radius 0, so this checks the server's own rule rather than
        // the page's.
        val refused = kotlinx.coroutines.runBlocking { ApiClient.create(GeofenceApi::class.java).saveFence(sn, 31.2, 121.5, 0) }
        assertEquals(400, refused.code)
        assertTrue(serverFences(sn).isEmpty())
    }

    /** The watch reports a position outside its fence; the server's alarm shows a notification that opens the geofence page. */
    @Test
    fun geofenceAlarmOpensTheGeofencePage() {
        pages.connectedDeviceTab("13800000053")
        // A fence of radius 300 around the given centre, stored directly on the server.
        kotlinx.coroutines.runBlocking { ApiClient.create(GeofenceApi::class.java).saveFence(sn, 31.2304, 121.4737, 300) }
        val http = OkHttpClient()
        // Posts a position to the server's GPS upload route, as the watch would; close() frees the
        // response.
        fun report(lat: Double, lon: Double) = http.newCall(Request.Builder().url(server.let { "http://127.0.0.1:${it.port}/watch/device/uploadGps" })
            .post("""{"sn":"$sn","lat":$lat,"lon":$lon}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        val notifications = shadowOf(pages.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The first point is 0.0001° north and east of the centre, about 15 m away, inside the
        // fence.
        report(31.2305, 121.4738)
        // The second point is 0.0196° of latitude north, about 2.2 km, far outside radius 300.
        report(31.2500, 121.4737)
        awaitClock { notifications.getNotification(4970) != null }
        assertTrue(notifications.getNotification(4970).extras.getCharSequence(Notification.EXTRA_TEXT)!!.endsWith("left the geofence"))

        // savedIntent is the intent inside the notification's PendingIntent, read without sending
        // it.
        val opened = shadowOf(notifications.getNotification(4970).contentIntent).savedIntent
        assertEquals(GeofencingActivity::class.java.name, opened.component!!.className)
        // The activity the notification opens starts the main tabs, and the tabs then start the
        // geofence page.
        val trampoline = pages.open(Robolectric.buildActivity(GeofencingActivity::class.java, opened))
        val home = pages.open(Robolectric.buildActivity(MainTabActivity::class.java, shadowOf(trampoline).nextStartedActivity))
        val page = pages.next(home).page()
        assertTrue(page is GeofenceSettingFragment)
        // The page receives the watch's serial under this argument key.
        assertEquals(sn, page.requireArguments().getString("key_geo_fence_sn"))
    }

    /** The watch's weather request gets today's weather and the 7-day forecast for the phone's place, and it is pushed again about 2 h later. */
    @Test
    fun weatherIsPushedAndAgainTwoHoursLater() {
        pages.connectedDeviceTab("13800000014")
        phoneAt(31.23, 121.47)
        // Current weather stored for the same coordinates as the phone's fix.
        server.putWeatherNow(31.23, 121.47, "305", "小雨", "东北风", 18, 80, 3)
        val today = LocalDate.now()
        // One forecast day for each of the seven days starting today.
        for (d in 0 until 7) server.putWeatherDay(31.23, 121.47, today.plusDays(d.toLong()).toString(), 20, 12, "100", "晴", "北风", 2, 60)
        watch.setWeather(null)
        watch.requestWeather()
        awaitClock { watch.weather != null }
        assertEquals(18.toByte(), watch.weather.temperature)
        // The expected size is 1 + 7 × 8 = 57 entries.
        awaitClock { watch.forecast.size == 1 + 7 * 8 }
        // The entry at index 4 must be 20, the first temperature given to each stored day.
        assertEquals(20.toByte(), watch.forecast[4])

        server.putWeatherNow(31.23, 121.47, "100", "晴", "北风", 25, 40, 1)
        watch.setWeather(null)
        // Waits up to 135 minutes of clock in 1-minute steps for the push that follows about 2 h
        // later with the new value 25.
        awaitClock(limit = Duration.ofMinutes(135), step = Duration.ofMinutes(1)) { watch.weather?.temperature == 25.toByte() }
    }

    /** The weather push without a location permission: nothing is pushed. */
    @Test
    fun noWeatherWithoutLocationPermission() {
        pages.connectedDeviceTab("13800000114")
        phoneAt(31.23, 121.47)
        server.putWeatherNow(31.23, 121.47, "305", "小雨", "东北风", 18, 80, 3)
        shadowOf(pages.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        watch.setWeather(null)
        watch.requestWeather()
        // runCatching turns the wait's timeout into a failed result, which is what the test
        // requires: no weather within 5 s.
        assertFalse(runCatching { awaitClock(limit = Duration.ofSeconds(5)) { watch.weather != null } }.isSuccess)
    }

    private fun openNavigation(mobile: String): Pair<ContentActivity, NavHostFragment> {
        val (tabs, device) = pages.connectedDeviceTab(mobile)
        device.dispatchFunction(ChartStore.MapNavigation)
        val host = pages.next(tabs)
        // The navigation page holds its own NavHostFragment, whose primary fragment is the current
        // step.
        return host to host.page().childFragmentManager.findFragmentById(R.id.mapNavigationNavHost) as NavHostFragment
    }

    private fun routePage(nav: NavHostFragment): GaodeNavCoordinateFragment {
        // Idles the main looper so that pending navigation has run before the primary fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return nav.childFragmentManager.primaryNavigationFragment as GaodeNavCoordinateFragment
    }

    /** The phone's place as start, a destination found by name, a ride route planned; guidance on the watch as the phone moves. */
    @Test
    fun navigationGuidesOnTheWatch() {
        PoiSearchV2.addPlace(PoiItemV2("p45", LatLonPoint(31.2380, 121.4737), "People's Park", "Nanjing Rd"))
        phoneAt(31.2304, 121.4737)
        val (host, nav) = openNavigation("13800000045")
        // The view model is scoped to the host activity, so it outlives the route page being
        // replaced.
        val viewModel = ViewModelProvider(host)[NaviViewModel::class.java]
        val page = routePage(nav)
        val view = page.requireView()
        awaitUntil { viewModel.srcAddress.value != null && viewModel.nearbyResults.value != null }
        assertEquals(page.getString(R.string.navi_my_location), view.findViewById<EditText>(R.id.srcEt).text.toString())
        assertEquals(listOf("People's Park"), viewModel.nearbyResults.value!!.map { it.title })

        val dest = view.findViewById<EditText>(R.id.destEt)
        dest.requestFocus()
        dest.setText("park")
        awaitUntil { viewModel.searchResults.value?.isNotEmpty() == true }
        view.findViewById<RecyclerView>(R.id.poiRecycler).rows().first().performClick()
        assertEquals("People's Park", dest.text.toString())
        // The second row of the route-type list must set naviType.type to 2.
        view.findViewById<RecyclerView>(R.id.typeRecycler).rows()[1].performClick()
        assertEquals(2, viewModel.naviType.type)

        view.findViewById<View>(R.id.startNaviBtn).performClick()
        awaitUntil { page.childFragmentManager.findFragmentByTag("ExitDialog") != null }
        // Back closes the dialog; the next start shows it again.
        (page.childFragmentManager.findFragmentByTag("ExitDialog") as DialogFragment).requireDialog().cancel()
        awaitUntil { page.childFragmentManager.findFragmentByTag("ExitDialog") == null }
        view.findViewById<View>(R.id.startNaviBtn).performClick()
        awaitUntil { page.childFragmentManager.findFragmentByTag("ExitDialog") != null }
        // The planned route must hold two entries.
        assertEquals(2, viewModel.route.value?.size)
        clickText(dialogRoot(page.childFragmentManager, "ExitDialog")!!, page.getString(R.string.navi_exit_start))
        // Confirming the start replaces the route page with the next destination.
        assertTrue(routePage(nav) !== page)

        awaitClock { watch.navigation.isNotEmpty() }
        val straight = watch.navigation
        // The first two bytes must be 2 and 9.
        assertEquals(listOf(2, 9), straight.take(2).map { it.toInt() })
        // Bytes 2–3 and 4–5 must hold the same value.
        assertEquals(ByteUtils.bytesToInt(straight.copyOfRange(2, 4)), ByteUtils.bytesToInt(straight.copyOfRange(4, 6)))
        // That value must be 800 to 900: the start and the park differ by 0.0076° of latitude at
        // the same longitude, about 845 m.
        assertTrue(ByteUtils.bytesToInt(straight.copyOfRange(4, 6)) in 800..900)
        // From byte 8 to the end is the destination's name.
        assertEquals("People's Park", String(straight, 8, straight.size - 8))

        // A fix halfway north and slightly east, off the straight line, must change byte 1 to 2.
        phoneAt(31.2352, 121.4760)
        awaitClock { watch.navigation[1].toInt() == 2 }
        phoneAt(31.2380, 121.4737)
        // At the destination's coordinates, byte 1 must become 15.
        awaitClock { watch.navigation[1].toInt() == 15 }
        // Bytes 4–5 must read 0 on arrival.
        assertEquals(0, ByteUtils.bytesToInt(watch.navigation.copyOfRange(4, 6)))
    }

    /** Navigation's error paths: no location permission, a name that finds nothing, no destination. */
    @Test
    fun navigationWithoutPermissionOrResult() {
        shadowOf(pages.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (host, nav) = openNavigation("13800000145")
        val page = routePage(nav)
        // Without location permission the page shows this toast and never sets a start address.
        assertEquals(page.getString(R.string.navi_no_location_permission), ShadowToast.getTextOfLatestToast())
        assertNull(ViewModelProvider(host)[NaviViewModel::class.java].srcAddress.value)

        val dest = page.requireView().findViewById<EditText>(R.id.destEt)
        dest.requestFocus()
        dest.setText("nowhere at all")
        awaitUntil { ShadowToast.getTextOfLatestToast() == page.getString(R.string.navi_no_result) }
        // A search that finds nothing shows a toast and leaves the result list empty.
        assertEquals(0, page.requireView().findViewById<RecyclerView>(R.id.poiRecycler).adapter!!.itemCount)

        page.requireView().findViewById<View>(R.id.startNaviBtn).performClick()
        // Starting with no start or destination set only shows a toast.
        assertEquals(page.getString(R.string.navi_select_src_dest), ShadowToast.getTextOfLatestToast())
    }
}
