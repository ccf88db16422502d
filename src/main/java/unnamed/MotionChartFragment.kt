/*
 * Base for a chart screen that loads data for a selected time range through StepViewModel, draws
 * it on an AAChartView and lists it in a RecyclerView. Subclasses supply the chart type and build
 * the AAOptions. Control flows from the timeSelector listener to mViewModel.refresh(left, right,
 * getChartType()), then to the dataVo observer, which stores motionChart, shows or hides the
 * chart, draws it and refreshes the adapter. Touching a chart point looks up the item in
 * motionChart by the event's index and posts onChartItemClick. Date picker callbacks from
 * DatePickerBase move the selector.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.jieli.healthaide.ui.health.step.StepViewModel
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar
import java.util.Date

abstract class MotionChartFragment : DatePickerBase() {

    companion object {
        /**
         * A single series colour.
         */
        val LINE_COLORS: Array<String> = arrayOf("#6AA9FE")
    }

    /**
     * The latest value from dataVo, which can be null. The chart's move-over callback reads it to
     * map a touched index to an item.
     */
    var motionChart: MotionChart? = null
    /**
     * The left edge of the current range in milliseconds. Only the time selector listener sets it.
     */
    var leftTime = 0L
        private set
    lateinit var binding: FragmentMotionChartBinding
    lateinit var analysisAdapter: AnalysisAdapter
    lateinit var mViewModel: StepViewModel
    lateinit var chartView: AAChartView
    lateinit var puffNumTv:TextView
    lateinit var dateTv:TextView
    /**
     * Posting through this main-looper handler runs onChartItemClick on the main thread, whatever
     * thread the chart callback arrives on.
     */
    private val handler = Handler(Looper.getMainLooper())


    // ------------------------------------------------------------------ abstract
    abstract fun getChartType(): Int

    /**
     * Called with non-empty data on every dataVo update.
     */
    abstract fun buildChartOptions(chart: MotionChart): AAOptions

    // ------------------------------------------------------------------ lifecycle

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMotionChartBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.puffNumTv = view.findViewById<TextView>(ResourceIds2.puffNumTv)
        this.dateTv = view.findViewById<TextView>(ResourceIds2.dateTv)
        this.chartView = view.findViewById<AAChartView>(ResourceIds2.chartView)

        chartView.callBack =
            object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView?) {
                }

                override fun chartViewMoveOverEventMessage(
                    aaChartView: AAChartView?, messageModel: AAMoveOverEventMessageModel?
                ) {
                    if (aaChartView == null || messageModel == null) return
                    try {
                        val chart = motionChart ?: return

                        val motionCharts = chart.getMotionCharts() ?: return
                        // The event index is converted to Int; for example, 3.0 selects item 3. An
                        // index outside the list throws, and the catch below absorbs it.
                        val point = motionCharts[messageModel.index.toInt()] ?: return
                            handler.post { onChartItemClick(point) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        // This must be set before setupChart, because the selector listener calls
        // mViewModel.refresh.
        mViewModel = ViewModelProvider(this).get(StepViewModel::class.java)
        setupChart()
        setupRecycler()
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        mViewModel.dataVo.observe(getViewLifecycleOwner()) { chart ->
            Logger.tag("CigaretteChart").log(3,getTag() + " : refreshData : " + chart)
            // The value is stored even when null or empty, so touches on the hidden chart find
            // nothing.
            motionChart = chart
                // Empty or missing data hides the previous drawing.
                if (chart == null || chart.getMotionCharts().isNullOrEmpty()) {
                    // INVISIBLE hides the previous drawing but keeps the view's layout space.
                    chartView.visibility = View.INVISIBLE
                    return@observe
                }
                chartView.visibility = View.VISIBLE
                chartView.aa_drawChartWithChartOptions(buildChartOptions(chart))
                // The list is refreshed only when data is present; on empty data the previous
                // items stay.
                updateAdapterList()
            }

    }

    // ------------------------------------------------------------------ recycler

    private fun setupRecycler() {
        val recycler = binding.rvStepDataAnalysis
        analysisAdapter = AnalysisAdapter()
        recycler.setAdapter(analysisAdapter)
        recycler.setLayoutManager(LinearLayoutManager(requireContext()))
        analysisAdapter.setOnItemClickListener { _, _, position ->
            if (analysisAdapter.selectedIndex() == position) return@setOnItemClickListener
            analysisAdapter.select(position)
        }
    }
    /**
     * Default hook does nothing; subclasses override it to react to a touched chart point.
     */
    open fun onChartItemClick(item: MotionChartItem) {
    }

    private fun updateAdapterList() {
        // Replaces the adapter's whole list with the result of createItems.
        analysisAdapter.setList(createItems())

    }

    fun createItems(): List<AnalysisItem> {
        val ls = ArrayList<AnalysisItem>()
        return ls
    }

    // ------------------------------------------------------------------ chart

    private fun setupChart() {
        binding.timeSelector
            .setListener { type: Int, leftTime: Long, rightTime: Long ->
                this.dateTv.setText(null)
                this.puffNumTv.setText(null)
                this.leftTime = leftTime
                val dateFormat = DateFormatter.getDateTimeFormat()
                Logger.tag("CigaretteChart").log(3,"refreshData : leftTime = " + leftTime + " = " + dateFormat.format(
                    Date(leftTime)
                ) + ", rightTime = " + rightTime + " = " + dateFormat.format(Date(rightTime)) + ", type = " + type
                )
                // The listener's type is only logged; the subclass's getChartType decides what is
                // requested.
                mViewModel.refresh(leftTime, rightTime, getChartType())
            }
        binding.timeSelector.setType(getPickerMode())
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        // Turns a 1-based month into Calendar's 0-based one: month 3 becomes Calendar.MARCH (2).
        // The time of day stays at the current time.
        cal.set(year, month - 1, dayOfMonth)
        binding.timeSelector.updateTime(cal.getTimeInMillis())
    }

    override fun getCalendar(): Calendar {
        // The calendar shown by the date picker comes from the selector's left edge.
        val time = binding.timeSelector.getLeftTime()
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(time)
        return cal
    }

}
