/*
 * Shows sleep statistics for a picked date range as a stacked column chart of deep and light
 * sleep, with an analysis list and a detail panel for one bar. Picking a range in the date picker
 * asks the SleepViewModel to refresh. Each value it then emits into dataVo is stored in sleepChart
 * and redraws the chart and the analysis list. Hovering over or touching a bar reads the same
 * sleepChart by index to fill in the hours, minutes, date and sleep time window. Subclasses supply
 * the sleep type and the x-axis labels, and may change the label format, the tick interval and the
 * average label.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AASeriesEvents
import com.jieli.healthaide.ui.health.sleep.viewmodel.SleepViewModel
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.SleepChart
import com.mivira.sdk.bean.server.chart.SleepChartItem
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

abstract class SleepDataFragment : DatePickerBase() {
    /**
     * Start of the range last chosen in the date picker; it is passed to refresh together with the
     * range end.
     */
    var selectedTime = 0L
        private set
    private lateinit var fragmentSleepDataBinding: FragmentSleepDataBinding
    lateinit var mViewModel: SleepViewModel
    lateinit var chartView: AAChartView
    private lateinit var analysisAdapter: AnalysisAdapter
    /**
     * Moves view updates from the chart move-over callback onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Last value emitted by dataVo, possibly null. buildAnalysisItems and the move-over callback
     * both read it, so a bar index refers to the chart currently drawn.
     */
    var sleepChart: SleepChart? = null
        private set

    private fun initDatePicker() {
        fragmentSleepDataBinding.datePicker.setListener { _, start, end ->
            selectedTime = start
            // The date, hours and minutes readout is reset before the new data arrives, so values
            // from the old range are not left on screen.
            fragmentSleepDataBinding.tvSelectedDate.text = ""
            fragmentSleepDataBinding.tvHours.text = "0"
            fragmentSleepDataBinding.tvMinutes.text = "0"
            // With no selected watch the serial falls back to an empty string, and refresh is
            // still called.
            val deviceId = SdkManager.getInstance().watchDataViewModel.selectedSn ?: ""
            mViewModel.refresh(deviceId, selectedTime, end, getSleepType())
        }
        fragmentSleepDataBinding.datePicker.setType(getPickerMode())
    }

    override fun getCalendar(): Calendar {
        // If the picker cannot give its left time, the current time is used, so the returned
        // calendar always has a time.
        val instance = try {
            fragmentSleepDataBinding.datePicker.getLeftTime()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
        return Calendar.getInstance().apply { timeInMillis = instance }
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // The incoming month is 1-based while Calendar months are 0-based, hence month - 1; the
        // time of day stays the current clock time.
        calendar.set(year, month - 1, dayOfMonth)
        fragmentSleepDataBinding.datePicker.updateTime(calendar.timeInMillis)
    }

    private fun initRecyclerView() {
        fragmentSleepDataBinding.rvSleepAnalysis.run {
            analysisAdapter = AnalysisAdapter()
            adapter = analysisAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

    }


    override fun formatDuration(minutes: Int): String {
        // The value is split as seconds: whole 3600s give the hours, and the remainder divided by
        // 60 gives the minutes, dropping leftover seconds. For example, 5430 gives 1 hour and
        // (5430 - 3600) / 60 = 30 minutes.
        val hours = minutes / 3600
        val remainingMinutes = (minutes - hours * 3600) / 60
        return getString(StringResourceIds.hourUnit).let { hoursStr ->
            getString(StringResourceIds.minuteUnit).let { minutesStr ->
                "${hours} $hoursStr ${remainingMinutes} $minutesStr"
            }
        }
    }

    /**
     * Encodes hours and minutes as hours plus minutes / 100, not as a true fraction of an hour,
     * using the same seconds split as formatDuration. For example, 5400 gives 1 + 0.30 = 1.3. The
     * tooltip script turns this back into 1 h 30 min by taking the whole part and rounding the
     * fraction times 100, which works because the minutes part stays below 60.
     */
    fun hoursToDecimal(minutes: Int): Double {
        val hours = minutes / 3600
        val remainingMinutes = (minutes - hours * 3600) / 60
        val decimal = BigDecimal(remainingMinutes).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        return hours + decimal.toDouble()
    }

    open fun buildAnalysisItems(): List<AnalysisItem> {
        val items = mutableListOf<AnalysisItem>()
        // Both values stay "--" while no chart has been emitted.
        var rangeStr = "--"
        var formatAvgSleepValue = "--"
        sleepChart?.apply {
            // The stored values are truncated to whole units before formatting.
            val minSleepValue = minSleepValue.toInt()
            val maxSleepValue = maxSleepValue.toInt()
            val avg = avgSleepValue.toInt()
            rangeStr = formatDuration(minSleepValue) + "-" + formatDuration(maxSleepValue)
            formatAvgSleepValue = formatDuration(avg)
        }
        items.add(AnalysisItem(DrawableRes.sleepAnalysisIcon, StringResourceIds.sleepDurationRange, rangeStr))
        // Subclasses can change the label of the average row through getAvgLabelRes; the value is
        // the same.
        items.add(AnalysisItem(DrawableRes.sleepAnalysisIcon, getAvgLabelRes(), formatAvgSleepValue))
        return items
    }

    open fun getAvgLabelRes(): Int = StringResourceIds.averageSleepDuration

    private fun updateSleepInfo(time:String?,sleepStartTime:String?,sleepEndTime:String?){
        val sleepType = getSleepType()
        // Only sleep type 2 can show the time window panel; every other type hides it.
        val visibility = if (sleepType == 2){
            if (sleepStartTime.isNullOrEmpty() && sleepEndTime.isNullOrEmpty()){
                View.GONE
            }else{
                try {
                    // 解析时间字符串
                    val timeDate = time?.let { DateFormatter.parseDate(it) }
                    val startDate = sleepStartTime?.let { DateFormatter.parseDate(it) }
                    val endDate = sleepEndTime?.let { DateFormatter.parseDate(it) }

                    // Any missing or unparsable date jumps to the catch through this exception,
                    // which hides the panel instead of showing partial text.
                    if (timeDate == null || startDate == null || endDate == null) {
                        throw RuntimeException("")
                    }

                    val simpleDateFormat = DateFormatter.formatter("MM-dd HH:mm")
                    // 格式化起始和结束时间
                    val formattedStartTime = simpleDateFormat.format(startDate)
                    val formattedEndTime = simpleDateFormat.format(endDate)

                    // 格式化时间戳日期
                    val formattedTimestamp = DateFormatter.formatter("MM/dd").format(timeDate)

                    fragmentSleepDataBinding.layoutSleepTime.tvTitle.text = ""
                    fragmentSleepDataBinding.layoutSleepTime.tvTime.text = "${formattedStartTime} -- ${formattedEndTime}"
                    fragmentSleepDataBinding.layoutSleepTime.tvDate.text =
                        "$formattedTimestamp ${getString(StringResourceIds.sleepTimeTitle)}"
                    View.VISIBLE
                }catch (e:Exception){
                    View.GONE
                }
            }
        }else{
            View.GONE
        }
        // Set once after the branches, so every path decides the panel's visibility.
        fragmentSleepDataBinding.layoutSleepTime.root.visibility = visibility

    }

    /**
     * Passed to xAxisTickInterval; subclasses raise it to thin out the x-axis labels.
     */
    open fun getXAxisTickInterval() = 1

    fun buildChartOptions(chart: SleepChart): AAOptions {
        val labels = getXAxisCategories()
        // Each series has exactly one slot per label, preset to 0.0. Labels without an item plot
        // as zero, and items past the last label are skipped by the break below.
        val asleepData = Array<Any>(labels.size) { 0.0 }
        val awakeData = Array<Any>(labels.size) { 0.0 }
        chart.sleepCharts.let {
            if (it.isNotEmpty()) {
                for (i in 0..<it.size) {
                    if (i >= labels.size) break
                    val sleepChartItem = it[i]
                    val deepSleepValue = sleepChartItem.deepSleepValue
                    val lightSleepValue = sleepChartItem.lightSleepValue
                    try {
                        // A failing conversion leaves that slot at 0.0 and is only logged, so one
                        // bad item does not stop the chart.
                        asleepData[i] = hoursToDecimal(deepSleepValue)
                    } catch (e: Exception) {
                        Logger.tag("SleepDataFragment").log(6, "深睡时长异常", e)
                    }

                    try {
                        awakeData[i] = hoursToDecimal(lightSleepValue)
                    } catch (e: Exception) {
                        Logger.tag("SleepDataFragment").log(6, "浅睡时长异常", e)
                    }
                }
            }
        }
        val aaChartModel = buildChartModel(labels, asleepData, awakeData)
        val tActivity = getString(StringResourceIds.hourUnit)
        val tMin = getString(StringResourceIds.minuteUnit)
        val aaOptions = aaChartModel.aa_toAAOptions()
        // The shared tooltip script reads points[0] and points[1] in series order, deep then
        // light, and reverses the hours.minutes encoding of hoursToDecimal. Its two dot colours
        // match the first two entries of colorThemes, and it uses the localized hour and minute
        // units.
        aaOptions.tooltip.shared(true)
            .formatter(
                "function () {\n" +
                    "        function hoursToHoursMinutes (hours) {\n" +
                    "            const hoursInt = Math.floor(hours); \n" +
                    "            const minutes = Math.round((hours - hoursInt) * 100); \n" +
                    "            return hoursInt + \" $tActivity \" + minutes + \" $tMin\";\n" +
                    "        }\n" +
                    "\n" +
                    "        let s = '<b>' + this.x + '</b>' + '<br/>';\n" +
                    "        const colorDot1 = '<span style=\\\"'+'color:#ad2ad8; font-size:13px\\\"'+'>\u25c9</span> ';\n" +
                    "        const colorDot2 = '<span style=\\\"'+'color:#367ed3; font-size:13px\\\"'+'>\u25c9</span> ';\n" +
                    "\n" +
                    "        const originalPoint1 = this.points[0].y;\n" +
                    "        const originalPoint2 = this.points[1].y;\n" +
                    "\n" +
                    "        const finalPoint1 = hoursToHoursMinutes (originalPoint1);\n" +
                    "        const finalPoint2 = hoursToHoursMinutes (originalPoint2);\n" +
                    "\n" +
                    "        const s1 = colorDot1 +this.points[0].series.name + ': ' + finalPoint1 + '<br/>';\n" +
                    "        const s2 = colorDot2 +this.points[1].series.name + ': ' + finalPoint2;\n" +
                    "        s += s1 + s2;\n" +
                    "        return s;\n" +
                    "    }"
            )
        // Returning false from the legend click handler stops a legend click from hiding a series.
        aaOptions.plotOptions.series.events =
            AASeriesEvents().legendItemClick("function() { return false; }")

        return aaOptions
    }

    abstract fun getXAxisCategories(): Array<String>

    open fun formatDateLabel(sleepChartItem: SleepChartItem): String {
        // Returns an empty string when the item time cannot be parsed.
        return DateFormatter.parseDate(sleepChartItem.time)?.let { date ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            DateFormatter.formatter("MM/dd").format(calendar.time)
        } ?: ""
    }

    fun buildChartModel(
        axis: Array<String>,
        asleepData: Array<Any>,
        awakeData: Array<Any>,
    ): AAChartModel {
        val aaSeriesElement1 = AASeriesElement()
            .name(getString(StringResourceIds.deepSleep))
            .data(asleepData)

        val aaSeriesElement2 = AASeriesElement()
            .name(getString(StringResourceIds.lightSleep))
            .data(awakeData)

        // Combine the two series into an array
        val aaSeriesElements: Array<AASeriesElement> = arrayOf(aaSeriesElement1, aaSeriesElement2)
        // Stacked columns put light sleep on top of deep sleep in each bar, coloured from
        // colorThemes in series order.
        return AAChartModel()
            .chartType("column")
            .stacking("normal")
            .legendEnabled(true)
            .xAxisTickInterval(getXAxisTickInterval())
            .markerRadius(0)
            .categories(axis)
            .tooltipValueSuffix(getString(StringResourceIds.hourUnit))
            .colorsTheme(colorThemes)
            .markerSymbolStyle("borderBlank")
            .touchEventEnabled(true)
            .series(aaSeriesElements)
    }

    companion object {
        @JvmField
        val colorThemes = arrayOf("#ad2ad8", "#367ed3", "#06CAF4", "#7DFFC0")
    }
    /**
     * A chart with an empty item list, which buildChartOptions turns into all-zero series over the
     * x-axis labels.
     */
    fun createEmptyChart(): SleepChart {
        val chart = SleepChart()
        val emptyList = ArrayList<SleepChartItem>()
        chart.sleepCharts = emptyList
        return chart
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        fragmentSleepDataBinding = FragmentSleepDataBinding.inflate(inflater, container, false)
        return fragmentSleepDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment rather than to its view.
        mViewModel = ViewModelProvider(this).get(SleepViewModel::class.java)
        chartView = view.findViewById(ResourceIds2.aaChartView)
        val colorIndex = ThemeManager.getInstance().colorIndex
        view.findViewById<View>(ResourceIds2.headerColorBar).setBackgroundColor(
            ContextCompat.getColor(requireContext(), colorIndex)
        )
        // Both must run before the observer below delivers data, as updateAnalysisList needs
        // analysisAdapter to be set.
        initDatePicker()
        initRecyclerView()
        // sleepChart is replaced on every emission, even null or empty. The chart and the analysis
        // list are redrawn on every emission; without items an empty chart is drawn.
        mViewModel.dataVo.observe(viewLifecycleOwner) { data ->
            sleepChart = data
            if (data != null && !data.sleepCharts.isNullOrEmpty()) {
                chartView.aa_drawChartWithChartOptions(buildChartOptions(data))
            } else {
                chartView.aa_drawChartWithChartOptions(buildChartOptions(createEmptyChart()))
            }
            // With empty strings the sleep time panel is always hidden here until a bar is
            // selected.
            updateSleepInfo("","","")
            updateAnalysisList()
        }

        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
            }

            override fun chartViewMoveOverEventMessage(
                aaChartView: AAChartView?, messageModel: AAMoveOverEventMessageModel?
            ) {
                if (aaChartView == null || messageModel == null) return
                // The index from the move-over message can be past the end of the item list, for
                // example for a label with no item; the resulting exception is caught and printed.
                messageModel.index?.let {
                    sleepChart?.sleepCharts?.let { charts ->
                        try {
                            val aaChartItem = charts[it]
                            // The summed values are treated as seconds: 27000 becomes 450 minutes,
                            // which gives hour 7 and minutes 450 - 420 = 30.
                            val totalSleep = aaChartItem.deepSleepValue + aaChartItem.lightSleepValue
                            var totalReal = totalSleep / 60
                            val hour = totalReal / 60
                            totalReal -= hour * 60
                            val displayText = formatDateLabel(aaChartItem)
                            Logger.tag("Sleep").logMessage(3, "sleepChartItem = $aaChartItem")
                            // The text views are written through mainHandler, so they are updated
                            // on the main thread.
                            mainHandler.post {
                                fragmentSleepDataBinding.tvSelectedDate.text = displayText
                                fragmentSleepDataBinding.tvHours.text = hour.toString()
                                fragmentSleepDataBinding.tvMinutes.text = totalReal.toString()
                                updateSleepInfo(aaChartItem.time,aaChartItem.sleepStartTime,aaChartItem.sleepEndTime)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Draws an empty chart right away. The observer registered above receives data only once
        // the view lifecycle is started, which is after this method returns.
        chartView.aa_drawChartWithChartOptions(buildChartOptions(createEmptyChart()))
    }

    private fun updateAnalysisList(){
        // Rebuilds the list from the current sleepChart; it is called after each dataVo emission.
        analysisAdapter.setList(buildAnalysisItems())
    }

    abstract fun getSleepType(): Int
}
