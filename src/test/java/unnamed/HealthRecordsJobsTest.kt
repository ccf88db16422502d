package unnamed

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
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
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.UUID

/** The health tab's records: blood sugar by hand, women's health, weight, date reminders on the watch. */
@RunWith(RobolectricTestRunner::class)
class HealthRecordsJobsTest {
    private val server = TestBackend.server
    private val watch = SimulatedWatch.getInstance()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        TestBackend.freeWatch()
        watch.clearReminders()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun closePages() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** The page [from] started, in its ContentActivity. */
    private fun next(from: Activity): ContentActivity =
        Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity).also { opened.add(it) }.setup().get()

    /** The health tab's reminder entry opens the list; a birthday reminder added there is stored on the watch and listed. */
    @Test
    fun dateReminderAddedFromTheHealthTab() {
        val tabs = healthTab("13800001101", opened)
        awaitUntil { tabs.findViewById<View>(R.id.reminderLayout).visibility == View.VISIBLE }
        tabs.findViewById<View>(R.id.reminderEntry).performClick()
        val list = next(tabs)
        list.findViewById<View>(R.id.addBtn).performClick()
        val detail = next(list)
        detail.findViewById<View>(R.id.layoutReminderType).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val types = detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ReminderSelectDialog>().single().dialog!!.window!!.decorView
        clickText(listOf(types), detail.getString(R.string.reminder_type_birthday))
        clickText(listOf(types), detail.getString(R.string.confirm))
        detail.findViewById<EditText>(R.id.etSubTitle).setText("Dentist")
        detail.findViewById<View>(R.id.btnSave).performClick()
        awaitUntil { watch.reminderCount == 1 }
        assertEquals(ReminderType.Birthday, watchReminders().single().reminderType())
        awaitUntil { texts(laidOut(list.findViewById(R.id.reminderRv))).contains("Dentist") }
    }

    /** An existing reminder opened from the list is renamed, then deleted, on the watch too. */
    @Test
    fun dateReminderEditedAndDeleted() {
        val reminder = DateReminder(ReminderType.Meeting, UUID.randomUUID().toString()).apply { setSubTitle("Review") }
        watch.addReminder(reminder.format())
        val tabs = healthTab("13800001102", opened)
        tabs.findViewById<View>(R.id.reminderEntry).performClick()
        val list = next(tabs)
        val rv = list.findViewById<RecyclerView>(R.id.reminderRv)
        awaitUntil { texts(laidOut(rv)).contains("Review") }
        rv.getChildAt(0).performClick()
        val detail = next(list)
        detail.findViewById<EditText>(R.id.etSubTitle).setText("Design review")
        detail.findViewById<View>(R.id.btnUpdate).performClick()
        awaitUntil { watchReminders().singleOrNull()?.subTitle == "Design review" }

        rv.getChildAt(0).performClick()
        val again = next(list)
        again.findViewById<View>(R.id.btnDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // DialogX shows its dialog over the activity it tracks as the top one.
        clickText(opened.map { (it.get() as Activity).window.decorView }, again.getString(StringResourceIds.confirm))
        awaitUntil { watch.reminderCount == 0 }
    }

    /** The reminders kept on the watch reach the phone's list when it connects. */
    @Test
    fun watchRemindersAreReadAfterConnecting() {
        val reminder = DateReminder(ReminderType.Birthday, UUID.randomUUID().toString()).apply { setSubTitle("Mum") }
        watch.addReminder(reminder.format())
        healthTab("13800001103", opened)
        awaitUntil { SdkManager.getInstance().watchDataViewModel.reminderListLiveData.value == listOf(reminder) }
    }

    /** The watch holds at most 15 reminders: with 15 on it, adding is refused with a message. */
    @Test
    fun sixteenthReminderIsRefused() {
        repeat(15) { watch.addReminder(DateReminder(ReminderType.Birthday, UUID.randomUUID().toString()).format()) }
        val tabs = healthTab("13800001104", opened)
        awaitUntil { SdkManager.getInstance().watchDataViewModel.reminderListLiveData.value?.size == 15 }
        tabs.findViewById<View>(R.id.reminderEntry).performClick()
        val list = next(tabs)
        list.findViewById<View>(R.id.addBtn).performClick()
        assertEquals(list.getString(StringResourceIds.reminder_limit_reached, 15), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(list).nextStartedActivity)
    }

    private fun watchReminders() = SdkManager.getInstance().watchDataViewModel.reminderListLiveData.value.orEmpty()
        .map { it as DateReminder }

    /** Clicks the innermost clickable view that shows [text]. */
    private fun clickText(roots: List<View>, text: String) {
        fun find(v: View): View? =
            (v as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
                ?: v.takeIf { it.hasOnClickListeners() && text in texts(it) }
        roots.firstNotNullOf { find(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the health tab's card of [type]. */
    private fun tapCard(tabs: MainTabActivity, type: Int) {
        val cards = laidOut(tabs.findViewById(R.id.rvCards))
        awaitUntil { (0 until cards.childCount).any { (cards.getChildViewHolder(cards.getChildAt(it)) as HealthViewHolder).viewType == type } }
        (0 until cards.childCount).map { cards.getChildAt(it) }
            .first { (cards.getChildViewHolder(it) as HealthViewHolder).viewType == type }.performClick()
    }

    /** The women's health card opens the calendar; the cycle entered in three steps is kept, set on the watch, and today's phase shows. */
    @Test
    fun menstrualCycleEnteredFromTheHealthTab() {
        val tabs = healthTab("13800001105", opened)
        tapCard(tabs, HealthCardType.WomenHealthCard.type)
        val calendar = next(tabs)
        calendar.findViewById<View>(R.id.womenHealthInput).performClick()
        val input = next(calendar)
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        input.findViewById<RangeDatePicker>(R.id.datePicker).updateDate(start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DATE])
        input.findViewById<View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        drag(input.findViewById(R.id.wheelView), 3) // 5 days
        input.findViewById<View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        drag(input.findViewById(R.id.wheelView), 3) // 28 days
        input.findViewById<View>(R.id.btnNext).performClick()
        awaitUntil { input.isFinishing }

        val year = start[Calendar.YEAR]
        val expected = byteArrayOf((year shr 8).toByte(), year.toByte(), (start[Calendar.MONTH] + 1).toByte(), start[Calendar.DATE].toByte(), 5, 28)
        awaitUntil { watch.womenHealth.contentEquals(expected) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(calendar.getString(R.string.menstruation_menstrual_phase), calendar.findViewById<TextView>(R.id.womenHealthPhase).text.toString())
        assertEquals(calendar.getString(R.string.phase_days_information, "3"), calendar.findViewById<TextView>(R.id.womenHealthPhaseDays).text.toString())
    }

    /** The phase of a day: the period's days, then the ovulation days 10 to 19 of the cycle, the rest safe; earlier days count back through earlier cycles. */
    @Test
    fun phasePrediction() {
        val data = WomenHealthData(2025, 3, 1, 5, 28)
        fun phase(month: Int, day: Int) = MenstruationCalculator.calculatePhase(
            Calendar.getInstance().apply { clear(); set(2025, month - 1, day) }, data
        )
        assertEquals(Pair(MenstruationPhase.Menstrual, 1), phase(3, 1))
        assertEquals(Pair(MenstruationPhase.Menstrual, 5), phase(3, 5))
        assertEquals(Pair(MenstruationPhase.Safety, 1), phase(3, 6))
        assertEquals(Pair(MenstruationPhase.Ovulation, 1), phase(3, 11))
        assertEquals(Pair(MenstruationPhase.Ovulation, 10), phase(3, 20))
        assertEquals(Pair(MenstruationPhase.Safety, 1), phase(3, 21))
        assertEquals(Pair(MenstruationPhase.Menstrual, 1), phase(3, 29))
        assertEquals(Pair(MenstruationPhase.Safety, 8), phase(2, 28))
        assertEquals(null, MenstruationCalculator.calculatePhase(Calendar.getInstance(), WomenHealthData(2025, 3, 1, 5, 0)))
    }

    /** The number dialog the page in [activity] shows. */
    private fun numberDialog(activity: ContentActivity): View {
        var dialog: View? = null
        awaitUntil { dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<NumberPickerDialog>().lastOrNull()?.view; dialog != null }
        return dialog!!
    }

    /** The weight card opens the profile; the weight picked there shows on the card and goes to the server and the watch. */
    @Test
    fun weightRecordedFromTheHealthTab() {
        val tabs = healthTab("13800001106", opened)
        tapCard(tabs, HealthCardType.WeightCard.type)
        val profile = next(tabs)
        val rows = laidOut(profile.findViewById(R.id.recyclerView))
        awaitUntil { (rows.adapter as ListItemAdapter).data.any { it.title == profile.getString(StringRes.weight) } }
        rows.findViewHolderForAdapterPosition((rows.adapter as ListItemAdapter).data.indexOfFirst { it.title == profile.getString(StringRes.weight) })!!
            .itemView.performClick()
        val dialog = numberDialog(profile)
        val picker = dialog.findViewById<NumberPicker>(R.id.np_picker)
        picker.value = picker.displayedValues.indexOf("68")
        dialog.findViewById<View>(R.id.tv_picker_confirm).performClick()

        awaitUntil { server.userProfile("13800001106").get("weight")?.asFloat == 68f }
        awaitUntil { watch.healthSettingInfo.userInfo.weight.toInt() == 68 }
        val cards = tabs.findViewById<RecyclerView>(R.id.rvCards)
        awaitClock { texts(laidOut(cards)).contains("68") }
    }

    /** The blood-sugar card's chart page, last opened by [measurePage]. */
    private var sugarChart: ContentActivity? = null

    /** Opens the blood-sugar measure page as a user does: the card's chart page, its no-data guide, then the guide's button. */
    private fun measurePage(tabs: MainTabActivity): ContentActivity {
        tapCard(tabs, HealthCardType.BloodSugarCard.type)
        val chart = next(tabs).also { sugarChart = it }
        chart.findViewById<View>(R.id.emptyView).performClick()
        val guide = next(chart)
        guide.findViewById<View>(R.id.measureButton).performClick()
        return next(guide)
    }

    /** The hour dialog the measure page opens from its time row. */
    private fun hourPicker(page: ContentActivity): Pair<View, NumberPicker> {
        page.findViewById<View>(R.id.timeSelectButton).performClick()
        val dialog = numberDialog(page)
        return dialog to dialog.findViewById(R.id.np_picker)
    }

    /** A reading recorded by hand (hour, value, meal time) is kept, uploaded and shown on the blood-sugar card and chart. */
    @Test
    fun bloodSugarRecordedByHand() {
        val tabs = healthTab("13800001107", opened)
        val page = measurePage(tabs)
        val (dialog, hours) = hourPicker(page)
        hours.value = hours.displayedValues.indexOf("0")
        dialog.findViewById<View>(R.id.tv_picker_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:00 -- 01:00", page.findViewById<TextView>(R.id.timeRangeText).text.toString())
        page.findViewById<BloodSugarValuePicker>(R.id.valuePicker).value = 63 - BloodSugarValuePicker.MIN_TENTHS
        val times = laidOut(page.findViewById(R.id.timeList))
        times.getChildAt(1).performClick()
        page.findViewById<View>(R.id.saveButton).performClick()
        awaitUntil { page.isFinishing }

        val sn = watch.serialNumber
        val latest = runBlocking { ApiClient.createDataApi().fetchHealth(sn) }.t!!.healthDataLast!!
        assertEquals(6.3f, latest.bloodSugarValue)
        val row = HealthDatabase.getInstance().bloodSugarDao().findLatest(TokenManager.getCid()!!, sn)!!
        assertEquals(63, row.value)
        assertEquals(BloodSugarTimeProperty.BeforeBreakfast.value, row.timeProperty)
        assertTrue(row.isSync)
        val start = Calendar.getInstance().apply { this[Calendar.HOUR_OF_DAY] = 0; this[Calendar.MINUTE] = 0; this[Calendar.SECOND] = 0; this[Calendar.MILLISECOND] = 0 }
        assertEquals(start.timeInMillis, row.startTime)
        awaitUntil { texts(laidOut(tabs.findViewById(R.id.rvCards))).contains("6.3") }
        // The chart page it was opened from asks the server again and shows the reading.
        awaitUntil { (sugarChart!!.findViewById<AAChartView>(R.id.chartView).chartOptions.chartModel.series[0] as AASeriesElement).data.contains(6.3f) }
    }

    /** The hours offered run from 0 to the current hour (no later hour today); values run from 1.1 to 33.3 mmol/L in tenths. */
    @Test
    fun bloodSugarInputRanges() {
        val tabs = healthTab("13800001108", opened)
        val page = measurePage(tabs)
        val (_, hours) = hourPicker(page)
        val now = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        assertEquals((0..now).map { it.toString() }, hours.displayedValues.toList().subList(0, hours.maxValue - hours.minValue + 1))
        assertEquals(now.toString(), hours.displayedValues[hours.value - hours.minValue])
        val values = page.findViewById<BloodSugarValuePicker>(R.id.valuePicker)
        assertEquals("1.1", values.displayedValues.first())
        assertEquals("33.3", values.displayedValues.last())
        assertEquals("5.0", page.findViewById<TextView>(R.id.valueText).text.toString())
    }
}
