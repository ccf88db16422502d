/*
 * An abstract fragment that shows blood-oxygen data for a time range picked on a time bar. A
 * change on the time bar calls onTimeRangeChanged, which clears the texts and asks
 * BloodOxygenViewModel to refresh for the selected watch and range. The view model's LiveData then
 * feeds back into applyChartData and the value and date texts. applyChartData keeps the latest
 * chart, rebuilds the analysis list and draws through the subclass's createChartModel. Touching a
 * chart point looks up the matching HealthChartItem and hands it to onChartItemClick.
 * onViewCreated must set up chartView, the adapter and the time bar before the observers start,
 * because the callbacks use those lateinit fields.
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
import com.jieli.healthaide.ui.health.blood_oxygen.BloodOxygenViewModel
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import com.mivira.sdk.bean.server.chart.HealthChartItem
import java.util.Calendar
import java.util.Date

/**
 * Subclasses supply the chart model and the data type sent with each refresh, and may override the
 * analysis rows and the point-click handler.
 */
abstract class BloodOxygenDataFragment : DatePickerBase() {
    lateinit var binding: BloodOxygenDataBinding
    lateinit var mViewModel: BloodOxygenViewModel

    /**
     * Start of the last requested range; it is set in onTimeRangeChanged before the refresh is
     * issued.
     */
    var leftTime: Long = 0
    lateinit var chartView: AAChartView
    /**
     * The latest chart delivered by the view model, or null. It is read by buildAnalysisItems and
     * by the chart touch callback.
     */
    var bloodOxygenChart: BloodOxygenChart? = null

    /**
     * 血氧详情
     */
    lateinit var valueTv: TextView
    lateinit var unitTv: TextView
    lateinit var dateTv: TextView
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var analysisAdapter: AnalysisAdapter

    open fun getChartType(): Int {
        return 1
    }

    private fun applyChartData(bloodOxygenChart: BloodOxygenChart?) {
        Logger.tag("BloodOxygenDataFragment")
            .log(Log.DEBUG, "${this::class.java.simpleName} : refreshData : $bloodOxygenChart")
        // The chart is stored before the null and empty checks, so the analysis list and the touch
        // callback see the latest value. An empty result hides the previous drawing.
        this.bloodOxygenChart = bloodOxygenChart
        updateAnalysisList()
        if (bloodOxygenChart == null || bloodOxygenChart.bloodOxygenCharts.isNullOrEmpty()) {
            chartView.visibility = View.INVISIBLE
            return
        }
        chartView.visibility = View.VISIBLE
        // Only reached with a non-empty list, so createChartModel never sees an empty chart.
        val aaChartModel: AAChartModel = createChartModel(bloodOxygenChart)
        chartView.aa_drawChartWithChartOptions(aaChartModel.aa_toAAOptions())
    }

    protected abstract fun createChartModel(bloodOxygenChart: BloodOxygenChart): AAChartModel
    /**
     * Builds the Calendar from the time bar's current left edge, not from the last date chosen in
     * the picker.
     */
    override fun getCalendar(): Calendar {
        val time = binding.timeBar.getLeftTime()
        val instance = Calendar.getInstance()
        instance.setTimeInMillis(time)
        return instance
    }

    override fun onDateSelected(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val targetCalendar = Calendar.getInstance()
        // Calendar months count from 0, so an incoming month 3 becomes index 2 (March). The hour
        // and minute keep their current values.
        targetCalendar[year, monthOfYear - 1] = dayOfMonth
        binding.timeBar.updateTime(targetCalendar.timeInMillis)
    }

    open fun buildAnalysisItems(): List<AnalysisItem> {
        val items = mutableListOf<AnalysisItem>()
        val bloodOxygenChart = bloodOxygenChart
        // With min 92 and max 99 this gives "92--99". With no chart it gives "--".
        val rangeStr = if (bloodOxygenChart != null) {
            bloodOxygenChart.minBloodOxygenValue.toString() + "--" + bloodOxygenChart.maxBloodOxygenValue
        } else {
            "--"
        }
        val avgStr = if (bloodOxygenChart != null) {
            bloodOxygenChart.avgBloodOxygenValue.toString()
        } else {
            "--"
        }

        items.add(AnalysisItem(DrawableRes.analysisIcon, StringResourceIds.bloodOxygenRange, rangeStr))
        items.add(AnalysisItem(DrawableRes.analysisIcon, StringResourceIds.bloodOxygenAverage, avgStr))
        return items
    }

    /**
     * Needs analysisAdapter, so it only works after initRecyclerView has run.
     */
    private fun updateAnalysisList() {
        val list = buildAnalysisItems()
        analysisAdapter.setList(list)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BloodOxygenDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        valueTv = view.findViewById(ResourceIds2.valueText)
        unitTv = view.findViewById(ResourceIds2.unitText)
        dateTv = view.findViewById(ResourceIds2.dateText)
        val resId = ThemeManager.instance.colorIndex
        val mainColor = ContextCompat.getColor(requireContext(), resId)
        view.findViewById<View>(ResourceIds2.colorBar).setBackgroundColor(mainColor)
        chartView = view.findViewById(ResourceIds2.chartView)
        // Maps the touched point's index onto bloodOxygenCharts. It returns silently when the
        // view, message, index, chart or list is missing.
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(aaChartView: AAChartView?) {
            }

            override fun chartViewMoveOverEventMessage(
                chartView: AAChartView?,
                message: AAMoveOverEventMessageModel?
            ) {
                if (chartView == null || message == null) return
                val index = message.index ?: return
                val data = bloodOxygenChart ?: return
                val charts = data.bloodOxygenCharts ?: return
                try {
                    // An index outside the list throws here, and the catch only prints the trace.
                    val chartItem: HealthChartItem = charts.get(index)
                    // The subclass handler runs on the main looper through mainHandler.
                    mainHandler.post(Runnable { onChartItemClick(chartItem) })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Observers are registered only after initRecyclerView, so the first data delivery finds
        // analysisAdapter set.
        mViewModel = ViewModelProvider(this).get(BloodOxygenViewModel::class.java)
        initTimeBar()
        initRecyclerView()
        val dataVo = mViewModel.dataVo
        val timeIntervalBloodOxygenLiveData = mViewModel.timeIntervalBloodOxygenLiveData
        val timeIntervalLiveData = mViewModel.timeIntervalLiveData
        dataVo.observe(viewLifecycleOwner) { bloodOxygenChart ->
            applyChartData(
                bloodOxygenChart
            )
        }
        timeIntervalBloodOxygenLiveData.observe(viewLifecycleOwner) { s ->
            setValueText(
                s
            )
        }
        timeIntervalLiveData.observe(viewLifecycleOwner) { s ->
            setDateText(
                s
            )
        }
    }

    private fun setValueText(text: String?) {
        valueTv.text = text
    }

    private fun setDateText(text: String?) {
        dateTv.text = text
    }

    private fun initRecyclerView() {
        val recyclerView = binding.rvBloodOxygenDataAnalysis
        analysisAdapter = AnalysisAdapter()
        recyclerView.setAdapter(analysisAdapter)
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        // The `!!` assumes the library always passes a non-null adapter and view.
        analysisAdapter.setOnItemClickListener() { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            onAnalysisItemClick(
                adapter!!,
                view!!,
                position
            )
        }
    }

    private fun onAnalysisItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the row that is already selected does nothing.
        if (analysisAdapter.selectedIndex() == position) return
        analysisAdapter.select(position)
    }

    private fun initTimeBar() {
        val timeBar = binding.timeBar
        timeBar.setListener { type, left, right ->
            onTimeRangeChanged(
                type,
                left,
                right
            )
        }

        // The time bar's mode comes from getPickerMode.
        timeBar.setType(getPickerMode())
    }

    private fun onTimeRangeChanged(type: Int, startTime: Long, endTime: Long) {
        // The old value and date are cleared until the LiveData for the new range arrives.
        dateTv.text = ""
        valueTv.text = "--"
        val sm = SdkManager.getInstance()
        val vm = sm.watchDataViewModel
        // With no watch selected, the refresh is sent with an empty sn.
        val id = vm.selectedSn ?: ""
        leftTime = startTime
        val dateFormat = DateFormatter.getDateTimeFormat()
        Logger.tag("BloodOxygenDataFragment")
            .log(
                Log.DEBUG,
                "refreshData : leftTime = " + startTime + " = " + dateFormat.format(
                    Date(
                        startTime
                    )
                )
                        + ", rightTime = " + endTime + " = " + dateFormat.format(Date(endTime)) + ", type = " + type
            )
        // The data type comes from the subclass, so each subclass can ask for its own kind of
        // chart data.
        mViewModel.refresh(id, startTime, endTime, getChartDataType())
    }


    // 获取数据的类型
    protected abstract fun getChartDataType(): Int
    open fun onChartItemClick(chartItem: HealthChartItem) {}
}
