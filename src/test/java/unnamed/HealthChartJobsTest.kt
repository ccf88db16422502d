package unnamed

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.healthaide.R
import com.jieli.healthaide.TestBackend
import com.jieli.healthaide.TestBackend.awaitClock
import com.jieli.healthaide.TestBackend.awaitUntil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.google.android.material.tabs.TabLayout
import com.mivira.fit.share.ShareBottomSheet
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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
import java.util.Calendar

/** The health tab's charts and the measurements from the watch behind them. */
@RunWith(RobolectricTestRunner::class)
class HealthChartJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        TestBackend.freeWatch()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The chart caches live as long as the process; each test is a new user.
        HeartRateRepository.clearCache()
        BloodPressureRepository.clearCache()
        BloodSugarRepository.clearCache()
        SleepChartRepo.clearCache()
    }

    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** Taps the health card of [type] and returns the page it opened. */
    private fun openCard(tabs: MainTabActivity, type: Int): ContentActivity {
        val cards = laidOut(tabs.findViewById(R.id.rvCards))
        awaitUntil { (0 until cards.childCount).any { (cards.getChildViewHolder(cards.getChildAt(it)) as HealthViewHolder).viewType == type } }
        (0 until cards.childCount).map { cards.getChildAt(it) }
            .first { (cards.getChildViewHolder(it) as HealthViewHolder).viewType == type }.performClick()
        return next(tabs)
    }

    private fun next(from: Activity): ContentActivity =
        Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity).also { opened.add(it) }.setup().get()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The values of the analysis rows under the page's chart. */
    private fun analysis(page: Activity): List<String> = views(page.window.decorView).filterIsInstance<RecyclerView>()
        .mapNotNull { it.adapter }.flatMap { adapter ->
            when (adapter) {
                is AnalysisAdapter -> adapter.data.map { it.value }
                is BloodPressureAnalysisAdapter -> adapter.data.map { it.valueText }
                else -> emptyList()
            }
        }

    /** The data of the first series the page's chart drew; empty until it drew. */
    private fun chartData(page: Activity): List<Any?> {
        val chart = views(page.window.decorView).filterIsInstance<AAChartView>().single()
        val options = chart.chartOptions ?: return emptyList()
        return (options.chartModel.series[0] as AASeriesElement).data.toList()
    }

    /** A chart of today as the server computes it for the signed-in user. */
    private fun serverChart(name: String): String {
        val day = DateFormatter.formatDate(System.currentTimeMillis())
        return OkHttpClient().newCall(
            Request.Builder().url(System.getProperty("app.server.url") + "watch/app/health/$name?startTime=$day&endTime=$day&dataType=1")
                .header("Authorization", "Bearer ${TokenManager.getToken()}").build()
        ).execute().body!!.string()
    }

    /** Heart rates measured on the watch reach the server; the card's chart shows them, the range over all readings, the average over the hours' highest. */
    @Test
    fun heartRatesFromTheWatchChartedByDay() {
        val tabs = healthTab("13800001201", opened)
        watch.measureHeartRate(70)
        awaitUntil { serverChart("heartRateChart").contains("\"totalMinValue\":70") }
        watch.measureHeartRate(90)
        awaitUntil { serverChart("heartRateChart").contains("\"totalMaxValue\":90") }
        val page = openCard(tabs, HealthCardType.HeartRateCard.type)
        awaitUntil { analysis(page) == listOf("70-90", "90") }
        assertTrue(chartData(page).contains(90))
    }

    /** A blood-oxygen measurement reaches the server and the card's chart. */
    @Test
    fun bloodOxygenFromTheWatchCharted() {
        val tabs = healthTab("13800001202", opened)
        watch.measureBloodOxygen(96)
        awaitUntil { serverChart("bloodOxygenChart").contains("\"avgBloodOxygenValue\":96") }
        val page = openCard(tabs, HealthCardType.BloodOxygenCard.type)
        awaitUntil { chartData(page).contains(96) }
        assertTrue(analysis(page).any { it.contains("96") })
        // A day page: today's hours, not a week's.
        assertEquals(24, chartData(page).size)
    }

    /** Blood pressures measured on the watch are uploaded; the card's chart shows the hour's low-high bar and the average. */
    @Test
    fun bloodPressureFromTheWatchCharted() {
        val tabs = healthTab("13800001203", opened)
        watch.measureBloodPressure(120, 80)
        awaitUntil { serverChart("bloodPressureChart").contains("\"avgHighPressureValue\":120") }
        watch.measureBloodPressure(130, 84)
        awaitUntil { serverChart("bloodPressureChart").contains("\"avgHighPressureValue\":125") }
        val page = openCard(tabs, HealthCardType.BloodPressureCard.type)
        awaitUntil { analysis(page) == listOf("82--125") }
        assertTrue(chartData(page).any { it is Array<*> && it.toList() == listOf(82, 125) })
    }

    /** Uploaded readings make the blood-sugar chart, its range and average; the guide gives the reference ranges. */
    @Test
    fun bloodSugarChartAndReferenceGuide() {
        val tabs = healthTab("13800001204", opened)
        val hour = DateFormatter.formatDataTime(System.currentTimeMillis())
        for (value in listOf(50, 70)) {
            val body = """{"sn":"${watch.serialNumber}","dataTime":"$hour","value":$value,"timeProperty":1}"""
            OkHttpClient().newCall(
                Request.Builder().url(System.getProperty("app.server.url") + "watch/app/health/uploadBloodSugar")
                    .header("Authorization", "Bearer ${TokenManager.getToken()}")
                    .post(body.toRequestBody("application/json".toMediaType())).build()
            ).execute().close()
        }
        val page = openCard(tabs, HealthCardType.BloodSugarCard.type)
        awaitUntil { analysis(page) == listOf("5.0-7.0", "6.0") }
        assertTrue(chartData(page).contains(7.0f))

        page.findViewById<View>(R.id.tv_versionTips).performClick()
        val guide = next(page)
        val texts = views(guide.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.contains("4.4 ≤ Blood sugar ≤ 7.0"))
        assertTrue(texts.contains("4.4 ≤ Blood sugar ≤ 10.0"))
    }

    /** A night the watch recorded is read after connecting, reaches the server and shows on the dashboard's sleep card (the latest of the watch's nights, sync after sync), on the sleep card's day page as its length and on the month page's day; the page shares its chart. */
    @Test
    fun sleepFromTheWatchChartedByDay() {
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 1); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        watch.recordNight(today.timeInMillis, 60, 120)
        // The night before (5 h 10) is read after it; the watch keeps both, so each sync reads both.
        watch.recordNight(today.timeInMillis - 86_400_000L, 60, 250)
        val tabs = healthTab("13800001206", opened)
        val cardNights = ArrayList<SleepEntity>()
        SdkManager.getInstance().watchDataViewModel.sleepLiveData.observe(tabs) { cardNights.add(it) }
        awaitClock { serverChart("sleepChart").contains("\"deepSleepValue\":3600") }
        val cardShowsLastNight = {
            awaitUntil {
                val cards = laidOut(tabs.findViewById(R.id.rvCards))
                (0 until cards.childCount).map { cards.getChildAt(it) }.any {
                    (cards.getChildViewHolder(it) as HealthViewHolder).viewType == HealthCardType.SleepCard.type && texts(it).containsAll(listOf("3", "0"))
                }
            }
        }
        cardShowsLastNight()
        watch.disconnect()
        AppDeviceManager.getInstance().connect(watch.device)
        awaitClock { cardNights.count { it.totalSleepMinutes == 180 } >= 2 }
        cardShowsLastNight()
        val page = openCard(tabs, HealthCardType.SleepCard.type)
        val root = page.window.decorView
        val layOut = {
            // The tabs' pager makes its pages when laid out.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2200)
        }
        awaitUntil { layOut(); analysis(page).contains("3 h 0 min") }
        root.findViewById<View>(R.id.f_previous).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val day = page.supportFragmentManager.fragments.filterIsInstance<SleepDayFragment>().single()
        val sheet = day.childFragmentManager.findFragmentByTag("share_sleep_detail") as ShareBottomSheet
        laidOut(sheet.requireView() as RecyclerView).getChildAt(0).performClick()
        awaitUntil { shadowOf(page).nextStartedActivity?.action == Intent.ACTION_CHOOSER }
        assertTrue(page.getExternalFilesDir("health_chart")!!.listFiles()!!.any { it.name.startsWith("sleep_") })

        // The month page has a column for each day of the month; the night is on today's (a
        // zero chart is drawn first, until the month's data comes).
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        lateinit var month: List<Any?>
        awaitUntil {
            layOut()
            val chart = page.supportFragmentManager.fragments.filterIsInstance<SleepMonthFragment>().singleOrNull()?.chartView?.chartOptions
            chart?.chartModel?.series?.let { month = (it[0] as AASeriesElement).data.toList() } != null &&
                month.getOrNull(today[Calendar.DAY_OF_MONTH] - 1) == 1.0
        }
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), month.size)
        // Over both syncs the card never went back to the earlier night.
        assertEquals(cardNights.map { it.time }.sorted(), cardNights.map { it.time })
        // The night stays on the watch: later tests' users would read it.
        watch.listSmallFiles(SimulatedWatch.SMALL_FILE_SLEEP).forEach { watch.deleteSmallFile(SimulatedWatch.SMALL_FILE_SLEEP, it[0].toShort()) }
    }
}
