package unnamed

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.google.android.material.tabs.TabLayout
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.fit.share.ShareBottomSheet
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.health.HealthDataRecord
import java.util.Calendar
import java.util.Locale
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
import org.robolectric.annotation.Config

/** The health tab's dashboard, its step charts and detail tabs, sharing a chart and a 4G watch's latest values. */
@RunWith(RobolectricTestRunner::class)
class HealthDashboardJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun next(from: Activity): ContentActivity =
        Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity).also { opened.add(it) }.setup().get()

    /** The card types the dashboard shows, in order. */
    private fun dashboardCards(tabs: MainTabActivity): List<Int> = (tabs.findViewById<RecyclerView>(R.id.rvCards).adapter as HealthDataAdapter).items.map { it.type }

    /** Today's steps, calories and distance come from the watch as it reports them; the week strip shows this week with today picked, each date under its day's label (in a locale whose weeks start on Sunday). */
    @Test
    @Config(qualifiers = "en-rUS")
    fun dashboardShowsTodayFromTheWatch() {
        val tabs = healthTab("13800006601", opened)
        val rings = tabs.findViewById<View>(R.id.progress)
        watch.walk(1000)
        awaitUntil { watch.steps.toString() in texts(rings) }
        assertTrue(texts(rings).containsAll(listOf(watch.stepCalories.toString(), String.format(Locale.ROOT, "%.2f", watch.stepDistance / 1000.0))))
        // The steps ring fills towards the user's goal, 5000 for a new account.
        val canvas = Canvas().also { rings.findViewById<View>(R.id.steps).findViewById<View>(R.id.progressCircle).draw(it) }
        assertEquals(360f * (watch.steps * 100 / 5000) / 100, shadowOf(canvas).getDrawnArc(1).sweepAngle)
        val days = laidOut(tabs.findViewById(R.id.rv_day))
        val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString()
        assertEquals(7, days.adapter!!.itemCount)
        assertTrue(today in texts(days))
        (days.adapter as ReminderCalendarAdapter).days.forEach { assertEquals(it.label, it.dayOfWeek, it.calendar!![Calendar.DAY_OF_WEEK]) }
    }

    /** The edit card opens the card list of this watch; a card left out and one moved up change the dashboard, and the choice is kept for the watch. */
    @Test
    fun cardsChosenAndReordered() {
        val tabs = healthTab("13800006701", opened)
        awaitUntil { dashboardCards(tabs).size == 8 }
        val cards = laidOut(tabs.findViewById(R.id.rvCards))
        (0 until cards.childCount).map { cards.getChildAt(it) }.first { (cards.getChildViewHolder(it) as HealthViewHolder).viewType == 0 }.performClick()
        val select = next(tabs)
        val list = laidOut(select.findViewById(R.id.recyclerView))
        // Sleep (third) is left out: it moves behind the chosen cards.
        list.getChildAt(2).findViewById<View>(ResourceIds2.cardAction).performClick()
        awaitUntil { dashboardCards(tabs) == listOf(2, 6, 7, 8, 4, 12, 0) }
        // Blood oxygen is dragged above heart rate.
        laidOut(list)
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val from = list.findViewHolderForAdapterPosition(1)!!
        val to = list.findViewHolderForAdapterPosition(0)!!
        assertTrue(callback.onMove(list, from, to))
        callback.onMoved(list, from, 1, to, 0, 0, 0)
        awaitUntil { dashboardCards(tabs) == listOf(6, 2, 7, 8, 4, 12, 0) }
        // The last chosen card cannot be left out.
        val sn = SdkManager.getInstance().watchDataViewModel.selectedRecord!!.device.sn
        val prefs = CardOrderPrefs(AppContainer.getInstance().getCardViewModel().getPreferences(), sn).apply { loadCardOrder() }
        assertEquals(listOf(6, 2, 7, 8, 4, 12, 3), prefs.cards.map { it.type })
        assertEquals(listOf(3), prefs.cards.filter { !it.isSelected }.map { it.type })
    }

    /** The server's banners show in the pager; a tap opens the banner's page. */
    @Test
    fun bannersFromTheServer() {
        server.addBanner("Spring walk", ByteArray(0), "http://127.0.0.1/spring", 1)
        val tabs = healthTab("13800006801", opened)
        val pager = tabs.findViewById<ViewPager2>(R.id.bannerPager)
        awaitUntil { pager.adapter!!.itemCount == 1 }
        val pages = pager.getChildAt(0) as RecyclerView
        laidOut(pages)
        pages.getChildAt(0).performClick()
        val web = next(tabs).supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        assertEquals("http://127.0.0.1/spring", web.requireArguments().getString("url"))
        assertEquals("Spring walk", web.requireArguments().getString("title"))
    }

    /** Opens the step details from the dashboard: the host activity and the page. */
    private fun stepDetail(tabs: MainTabActivity): Pair<ContentActivity, StepDetailFragment> {
        tabs.findViewById<View>(R.id.stepDetail).performClick()
        val page = next(tabs)
        return page to page.supportFragmentManager.fragments.filterIsInstance<StepDetailFragment>().single()
    }

    /** The chart model the step details' page of type [T] has drawn. */
    private inline fun <reified T : MotionChartFragment> chartOf(detail: StepDetailFragment): AAChartModel {
        lateinit var model: AAChartModel
        awaitUntil {
            val chart = detail.childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.chartView?.chartOptions
            chart?.chartModel?.also { model = it } != null
        }
        return model
    }

    /** The step detail shows today's steps by the hour, the hour now holding what the watch counted (the server has none yet), and this week by the day from Monday, as its labels (in a locale whose weeks start on Sunday). */
    @Test
    @Config(qualifiers = "en-rUS")
    fun stepChartsByHourAndDay() {
        val tabs = healthTab("13800007501", opened)
        watch.walk(250)
        awaitUntil { SdkManager.getInstance().watchDataViewModel.stepLiveData.value?.steps == watch.steps }
        val (_, detail) = stepDetail(tabs)
        val day = chartOf<MotionColumnChart>(detail)
        val hours = (day.series[0] as AASeriesElement).data.map { (it as Number).toInt() }
        assertEquals(24, hours.size)
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        assertEquals(String.format(Locale.ROOT, "%02d:00", hour), day.categories[hour])
        assertEquals(List(24) { if (it == hour) watch.steps else 0 }, hours)

        detail.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val week = chartOf<MotionChartFragment2>(detail)
        assertEquals(7, (week.series[0] as AASeriesElement).data.size)
        assertEquals(7, week.categories.size)
        val weekStart = detail.childFragmentManager.fragments.filterIsInstance<MotionChartFragment2>().single().leftTime
        assertEquals(Calendar.MONDAY, Calendar.getInstance().apply { timeInMillis = weekStart }[Calendar.DAY_OF_WEEK])
    }

    /** The health details open on heart rate; the steps tab shows the step chart. */
    @Test
    fun healthDetailTabs() {
        val tabs = healthTab("13800007502", opened)
        tabs.findViewById<View>(R.id.healthDetail).performClick()
        val page = next(tabs)
        val detail = page.supportFragmentManager.fragments.filterIsInstance<HealthDetailFragment>().single()
        val pager = detail.requireView().findViewById<ViewPager2>(R.id.pager)
        assertEquals(0, pager.currentItem)
        detail.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        awaitUntil { detail.childFragmentManager.fragments.filterIsInstance<MotionColumnChart>().singleOrNull()?.chartView?.chartOptions != null }
    }

    /** The share button offers the share sheet; the chart page picked there is saved as a JPEG and handed to the phone's share sheet. */
    @Test
    fun stepChartSharedAsImage() {
        val tabs = healthTab("13800008001", opened)
        val (page, detail) = stepDetail(tabs)
        chartOf<MotionColumnChart>(detail)
        val share = detail.requireView().findViewById<View>(R.id.shareButton)
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = detail.childFragmentManager.findFragmentByTag("share_step_detail") as ShareBottomSheet
        laidOut(sheet.requireView() as RecyclerView).getChildAt(0).performClick()
        lateinit var chooser: Intent
        awaitUntil { shadowOf(page).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", send.type)
        val image = page.getExternalFilesDir("health_chart")!!.listFiles()!!.single { it.name.startsWith("step_") }
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(image.name))
        val jpeg = BitmapFactory.decodeFile(image.path)
        assertEquals(detail.shareContentView().width, jpeg.width)
    }

    /** While a 4G watch is not connected, its latest values come from the server to the dashboard. */
    @Test
    fun fourGWatchValuesFromTheServer() {
        server.setDeviceType(watch.serialNumber, 2)
        try {
            val tabs = healthTab("13800001501", opened)
            awaitUntil { MiviRaDeviceCache.latestRecord?.device?.miviraType == 2 }
            val now = DateFormatter.format(System.currentTimeMillis())
            val record = HealthDataRecord().apply { type = 1; value = 77; startTime = now; endTime = now; sn = watch.serialNumber }
            assertEquals(200, ApiClient.healthApi().uploadRecord(record).execute().body()!!.code)
            watch.disconnect()
            val cards = tabs.findViewById<RecyclerView>(R.id.rvCards)
            awaitUntil { "77" in texts(laidOut(cards)) }
            assertEquals(77, SdkManager.getInstance().watchDataViewModel.heartRateLiveData.value!!.lastHeartBeat)
        } finally {
            // The watch is a plain one again for the tests after this one.
            server.setDeviceType(watch.serialNumber, 0)
            AppDeviceManager.getInstance().connect(watch.device)
            awaitUntil { MiviRaDeviceCache.latestRecord?.device?.miviraType == 0 }
        }
    }
}
