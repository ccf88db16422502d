/*
 * Abstract fragment that draws blood pressure data as a chart, with a one-row summary list below
 * it. A time selector reports a range, which resets the date and value labels and asks the view
 * model to refresh for the selected watch's serial number. The view model's data LiveData then
 * feeds onChartDataLoaded, which redraws the chart and rebuilds the analysis list. Subclasses
 * supply the chart model and mode. They can react to touched chart points through
 * onChartItemClicked, which is posted to the main thread.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.BloodPressureChart
import com.mivira.sdk.bean.server.chart.BloodPressureChartItem
import java.util.Calendar

abstract class BloodPressureFragment : DatePickerBase() {

    lateinit var binding: FragmentBloodPressureBinding
    lateinit var chartView: AAChartView
    lateinit var mViewModel: BloodPressureViewModel
    private lateinit var analysisAdapter: BloodPressureAnalysisAdapter
    /**
     * Last loaded data, kept so the touch callback and buildAnalysisItems can read it; it is
     * replaced on every load, even when it holds no chart items.
     */
    var chartData: BloodPressureChart? = null
        private set
    lateinit var dateTv: TextView
    /**
     * Start of the most recently selected range, in milliseconds.
     */
    var selectedTime: Long = 0
        private set
    lateinit var valueTv: TextView
    /**
     * Used to post chart touch handling to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    open fun getDefaultChartType(): Int = 1

    abstract fun getChartMode(): Int

    private fun initChart() {
        binding.timeSelector.setListener { i, start, end ->
            onTimeRangeChanged(i, start, end)
        }
        binding.timeSelector.setType(getPickerMode())
    }

    /**
     * The labels are reset at once so they don't show values from the previous range while the
     * refresh runs; a missing serial number is sent as an empty string.
     */
    private fun onTimeRangeChanged(selectMode: Int, startTime: Long, endTime: Long) {
        dateTv.setText(StringResourceIds.dateDefault)
        valueTv.text = "--"
        selectedTime = startTime
        val sn = SdkManager.getInstance().watchDataViewModel.selectedSn ?: ""
        mViewModel.refresh(sn, startTime, endTime, getChartMode())
    }

    private fun onChartDataLoaded(data: BloodPressureChart?) {
        chartData = data
        val charts = data?.bloodPressureCharts
        // With null or empty chart items, the previous chart and list stay on screen.
        if (!charts.isNullOrEmpty()) {
            val model = buildChartOptions(data!!)
            chartView.aa_drawChartWithChartOptions(model)
            updateAdapterList()
        }
    }

    private fun updateAdapterList() {
        val chartItems = buildAnalysisItems()
        analysisAdapter.setList(chartItems)
    }

    private fun initRecyclerView() {
        val rv = binding.analysisRecycler
        analysisAdapter = BloodPressureAnalysisAdapter()
        rv.adapter = analysisAdapter
        rv.layoutManager = LinearLayoutManager(requireContext())
        analysisAdapter.setOnItemClickListener { adapter, view, i ->
            onAnalysisItemClick(adapter, view, i)
        }
    }

    private fun onAnalysisItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val currentIndex = analysisAdapter.selectedPosition
        // Clicking the row that is already selected changes nothing.
        if (currentIndex == i) return
        analysisAdapter.selectedPosition = i
    }

    open fun onChartItemClicked(item: BloodPressureChartItem) {}

    override fun getCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        // If reading the selector's time throws, the calendar keeps the current time.
        try {
            val timeInMillis = binding.timeSelector.leftTime
            calendar.timeInMillis = timeInMillis
        } catch (ex: Exception) {
            Log.e("BloodPressure", "getCurrentCalendar ex", ex)
        }
        return calendar
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so month 3 becomes index 2 (March); only year, month and
        // day are set, and the time of day stays at now.
        calendar[year, month - 1] = day
        val timeInMillis = calendar.timeInMillis
        binding.timeSelector.updateTime(timeInMillis)
    }

    fun getTitleRes(): Int = StringResourceIds.titleBloodPressure

    fun getThemeColor(): Int = ThemeManager.current().colorRes()

    fun getThemeLabel(): String {
        val color = getThemeColor()
        return ActivityTracker.themeColor(requireContext(), color)
    }

    abstract fun createChartModel(data: BloodPressureChart): AAChartModel

    open fun buildChartOptions(data: BloodPressureChart): AAOptions {
        val chartModel = createChartModel(data)
        val tooltipSuffix = getString(getTitleRes())
        // The JavaScript formatter shows the x value and, only when the first point's low and high
        // are both non-zero, a line such as "name: 80-120" followed by the suffix. Only the first
        // point is shown, however many points are hovered, and Kotlin string templating puts the
        // suffix into the script when the options are built.
        val tooltip = AATooltip()
            .useHTML(true)
            .valueSuffix(tooltipSuffix)
            .formatter("""function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        let myPointOptions = this.points[0].point.options;
        let lowValue = myPointOptions.low;
        let highValue = myPointOptions.high;
        let thisPoint = this.points[0];
        if (lowValue != 0 && highValue != 0) {
            let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
            wholeContentStr += prefixStr + thisPoint.series.name + ': ' + lowValue + '-' + highValue + '$tooltipSuffix' + '<br/>';
        }
        return wholeContentStr;
    }""")
        val chartOptions = chartModel.aa_toAAOptions()
        chartOptions.tooltip(tooltip)
        // The fixed axis from 20 to 200 in steps of 20 gives ten labelled ticks and replaces any y
        // axis that comes from the chart model.
        val yAxis = AAYAxis().apply {
            title(AATitle().text(""))
            min(20)
            max(200)
            tickInterval(20)
        }
        val yAxisArray = arrayOf(yAxis)
        chartOptions.apply {
            yAxisArray(yAxisArray)
        }
        return chartOptions
    }

    open fun buildAnalysisItems(): List<BloodPressureAnalysisItem> {
        val adapterItemList = ArrayList<BloodPressureAnalysisItem>()
        val chart = chartData
        // For an average low of 80 and high of 120 this gives "80--120"; without data it is "--".
        val valueRange = if (chart != null) {
            val lowValue = chart.avgLowPressureValue
            val highValue = chart.avgHighPressureValue
            "$lowValue--$highValue"
        } else {
            "--"
        }
        val adapterItem = BloodPressureAnalysisItem(
            iconRes = DrawableRes.bloodPressureIcon,
            titleRes = StringResourceIds.avgBloodPressureLabel,
            valueText = valueRange
        )
        adapterItemList.add(adapterItem)
        return adapterItemList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBloodPressureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        valueTv = view.findViewById(ResourceIds2.valueText)
        dateTv = view.findViewById(ResourceIds2.dateText)

        val themeColor = getThemeColor()
        val statusView = view.findViewById<View>(ResourceIds2.themeBar)
        statusView.setBackgroundColor(
            ContextCompat.getColor(requireContext(), themeColor)
        )

        chartView = view.findViewById(ResourceIds2.chartView)
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(v: AAChartView?) {}

            override fun chartViewMoveOverEventMessage(view: AAChartView?, event: AAMoveOverEventMessageModel?) {
                if (event == null) return
                try {
                    // The event index selects an entry of bloodPressureCharts; an index outside
                    // the list, or no data, is ignored.
                    val items = chartData?.bloodPressureCharts ?: return
                    val index = event.index
                    val item = items.getOrNull(index.toInt()) ?: return
                    mainHandler.post {
                        onChartItemClicked(item)
                    }
                } catch (ex: Exception) {
                    Log.e("BloodPressure", "血压图表触摸事件 ex", ex)
                }
            }
        }

        // The view model must exist before initChart, because the selector's listener calls
        // mViewModel.refresh.
        mViewModel = ViewModelProvider(this)[BloodPressureViewModel::class.java]
        initChart()
        initRecyclerView()
        mViewModel.getDataVo().observe(viewLifecycleOwner) {
            onChartDataLoaded(it)
        }
    }
}
