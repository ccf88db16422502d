/*
 * Hosts a heart-rate chart screen. A calendar selector picks a time range, and the range is sent
 * with the selected watch serial to HeartRateViewModel. The chart that comes back through its
 * dataVo LiveData is stored, summarized into a two-row analysis list and drawn in an AAChartView.
 * Subclasses supply the calendar type and the chart model, and may react when a chart point is
 * touched, which is mapped back to its stored item by index. Sharing goes through an
 * activity-scoped ShareViewModel: the button opens a bottom sheet, and the chosen app receives a
 * JPEG snapshot of the chart.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jieli.healthaide.ui.health.heartrate.HeartRateViewModel
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.HealthChartItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

abstract class BaseHeartRateChartFragment : DatePickerBase() {

    /**
     * Start of the most recently requested range in epoch milliseconds; only onDateRangeChanged
     * writes it, and it stays 0 until the selector first reports a range.
     */
    var leftTime: Long = 0
        private set

    /**
     * Fragment-scoped, so each chart fragment gets its own instance and its own dataVo stream.
     */
    lateinit var mViewModel: HeartRateViewModel
    /**
     * Taken from the activity, so every fragment that observes shareAppLiveData on the same
     * activity sees the same chosen app.
     */
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var layoutCalenderSelector: CalenderSelectorView
    lateinit var timeTv: TextView
    lateinit var valueTv: TextView
    private lateinit var shareBtn: FloatingActionButton
    private lateinit var rvHeartRateAnalysis: RecyclerView
    private lateinit var chartView: AAChartView

    private lateinit var analysisAdapter: AnalysisAdapter
    private val className = this.javaClass.simpleName
    abstract fun getCalendarType(): Int
    /**
     * Latest chart delivered by dataVo, possibly null; read by the summary rows and by the
     * point-touch callback, which indexes into its item list.
     */
    var healthChart: HealthChart? = null
        private set

    val typeOne = 1
    val typeTwo = 2
    open fun getDefaultViewType(): Int = 1
    private var viewType = 1

    private val mainHandler = Handler(Looper.getMainLooper())

    abstract fun createChartModel(healthChart: HealthChart): AAChartModel
    open fun onChartItemClick(item: HealthChartItem) {}

    /**
     * Builds the calendar from the selector's own left time, not from the leftTime field above, so
     * it reflects the selector even before any range has been requested.
     */
    override fun getCalendar(): Calendar {
        val leftTime: Long = layoutCalenderSelector.leftTime
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = leftTime
        return calendar
    }

    /**
     * month arrives 1-based and is shifted to Calendar's 0-based field, so month 3 becomes index 2
     * (March); hour, minute and second keep the current time of day because only the date fields
     * are set.
     */
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        layoutCalenderSelector.updateTime(calendar.timeInMillis)
    }

    private fun setupCalendarSelector() {
        // The listener is registered before setType, so a range the selector reports during the
        // type change still reaches onDateRangeChanged.
        layoutCalenderSelector.setListener { type: Int, left: Long, right: Long ->
            onDateRangeChanged(type, left, right)
        }
        layoutCalenderSelector.setType(getPickerMode())
    }

    /**
     * Clears the touched-point readout, then asks the ViewModel for the new range; the result
     * comes back asynchronously through dataVo to onChartDataChanged. With no selected watch the
     * serial passed is an empty string.
     */
    private fun onDateRangeChanged(type: Int, left: Long, right: Long) {
        timeTv.text = ""
        valueTv.text = "--"
        val mac: String = SdkManager.instance.watchDataViewModel.selectedSn ?: ""
        leftTime = left
        val format: DateFormat = DateFormatter.getDateTimeFormat()
        Logger.tag("HeartRateChart").log(
            Log.DEBUG,
            "refreshData : leftTime = " + left
                    + " = " + format.format(Date(left))
                    + ", rightTime = " + right
                    + " = " + format.format(Date(right))
                    + ", type = " + type
        )
        mViewModel.refresh(mac, left, right, getCalendarType())
    }

    /**
     * Stores the chart before refreshing the list, because the summary rows read healthChart
     * rather than the argument.
     */
    private fun onChartDataChanged(chart: HealthChart?) {
        this@BaseHeartRateChartFragment.healthChart = chart
        Logger.tag("HeartRateChart").log(Log.DEBUG, "$className : refreshData : $chart")
        refreshAnalysisList()
        // A null or empty item list hides the previously drawn chart.
        if (chart == null || chart.healthCharts.isNullOrEmpty()) {
            chartView.visibility = View.INVISIBLE
            return
        }
        chartView.visibility = View.VISIBLE
        chartView.aa_drawChartWithChartOptions(buildChartOptions(chart))
    }

    /**
     * Returns the range text and the average text. For example, a min of 58 and a max of 132 give
     * "58-132". A null chart gives "--" for both values.
     */
    open fun getSummaryValues(): Pair<String, String> {
        val chart = healthChart
        val value = if (chart != null) {
            "${chart.totalMinValue}-${chart.totalMaxValue}"
        } else {
            "--"
        }
        val averageValue = if (chart != null) chart.totalAvgValue.toString() else "--"
        return Pair(value, averageValue)
    }

    private fun refreshAnalysisList() {
        analysisAdapter.setList(buildSummaryItems())
    }

    /**
     * Always yields exactly two rows, range first and average second; their positions are the
     * indices the item-click handler works with.
     */
    fun buildSummaryItems(): List<AnalysisItem> {
        val items = mutableListOf<AnalysisItem>()
        val (highLowValue, averageValue) = getSummaryValues()
        items += AnalysisItem(R.drawable.ic_heart_rate, R.string.heart_rate_range, highLowValue)
        items += AnalysisItem(R.drawable.ic_heart_rate, R.string.average_heart_rate, averageValue)
        return items
    }

    private fun setupRecyclerView() {
        rvHeartRateAnalysis.run {
            analysisAdapter = AnalysisAdapter().also { adapter = it }
            layoutManager = LinearLayoutManager(this@BaseHeartRateChartFragment.requireContext())
            analysisAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i ->
                onAnalysisItemClick(adapter, view, i)
            }
        }
    }

    /**
     * A click on the row that is already selected is ignored. Otherwise that row is selected and
     * viewType becomes the row index plus one, so row 0 maps to 1 and row 1 maps to 2.
     */
    private fun onAnalysisItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (analysisAdapter.selectedIndex() == i) return
        analysisAdapter.select(i)
        viewType = i + 1
        Logger.tag("HeartRateChart").log(Log.ERROR, "viewType = $viewType")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_heart_rate_chart, container, false)
    }

    /**
     * The order matters here: the views and the adapter must be assigned before dataVo is
     * observed, because LiveData can deliver a stored value at once and onChartDataChanged uses
     * chartView and analysisAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel  = ViewModelProvider(this).get(HeartRateViewModel::class.java)
        shareViewModel = ViewModelProvider(requireActivity()).get(ShareViewModel::class.java)
        val colorPrimary: Int = ThemeManager.instance.colorIndex
        view.findViewById<View>(R.id.view_background)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), colorPrimary))
        timeTv = view.findViewById(R.id.tv_time)
        valueTv = view.findViewById(R.id.tv_value)
        shareBtn = view.findViewById(R.id.btn_share)
        // The share button is shown only when ActivityTracker reports the top activity as visible
        // at the time the view is created.
        shareBtn.visibility = if (ActivityTracker.isTopActivityVisible()) View.VISIBLE else View.INVISIBLE
        shareBtn.setOnClickListener { _view: View -> onShareClick(_view) }
        layoutCalenderSelector = view.findViewById(R.id.layout_calender_selector)
        rvHeartRateAnalysis = view.findViewById(R.id.rv_heart_rate_analysis)
        chartView = view.findViewById(R.id.chart_view)
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(view: AAChartView) {}
            override fun chartViewMoveOverEventMessage(
                view: AAChartView,
                messageModel: AAMoveOverEventMessageModel?
            ) {
                messageModel?.run {
                    try {
                        // Each lookup bails out quietly: there may be no index, no chart yet, or
                        // an index past the end of the item list, in which case getOrNull returns
                        // null.
                        val index = index ?: return
                        val chart = healthChart ?: return
                        val healthCharts = chart.getHealthCharts() ?: return
                        val item: HealthChartItem = healthCharts.getOrNull(index) ?: return
                        // Posted to the main looper so the subclass hook runs on the UI thread,
                        // whatever thread delivers the chart event.
                        mainHandler.post {
                            onChartItemClick(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        setupCalendarSelector()
        setupRecyclerView()
        mViewModel.dataVo.observe(viewLifecycleOwner) { chart: HealthChart? -> onChartDataChanged(chart) }
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) { app: ShareApp? -> onShareAppChanged(app) }
    }

    private fun onShareClick(view: View) {
        ShareViewModel.logger.log(Log.DEBUG, "点击分享按钮")
        shareViewModel.showShareBottomSheet(childFragmentManager, "share_heart_rate_detail")
    }

    /**
     * The chosen app lives in an activity-wide LiveData, so other observers on the same activity
     * see it too. Only a fragment in the RESUMED state goes on to share.
     */
    private fun onShareAppChanged(app: ShareApp?) {
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        ShareViewModel.logger.log(
            Log.DEBUG,
            "准备分享给 : $app : ${this@BaseHeartRateChartFragment.javaClass.simpleName} : ${lifecycle.currentState}"
        )
        shareChart(app ?: return)
    }

    private fun shareChart(app: ShareApp) {
        val exceptionHandler =
            CoroutineExceptionHandler { _, error: Throwable ->
                Logger.tag("Social").log(
                    Log.ERROR,
                    "分享图片失败 : $error"
                )
            }
        // The bitmap is drawn on the main thread, where the view lives. Only the file write moves
        // to Dispatchers.IO. Failures are logged by the handler instead of crashing.
        lifecycleScope.launch(exceptionHandler) {
            // The millisecond-resolution timestamp keeps names distinct, so repeated shares do not
            // overwrite each other's files.
            val format = DateFormatter.create("yyyyMMdd_HHmmssSSS")
            val bitmap = chartView.drawToBitmap()
            ShareViewModel.logger.log(Log.DEBUG, "生成图片 : $bitmap")
            val file =
                withContext(Dispatchers.IO) {
                    // App-specific external directory named health_chart; the JPEG is written at
                    // quality 100 and the stream is closed by use even if compress throws.
                    val parentFile = requireContext().getExternalFilesDir("health_chart")
                    val fileName = "heart_rate_${format.format(Date())}.jpg"
                    val file = File(parentFile, fileName)
                    val compressed = FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    }
                    ShareViewModel.logger.log(Log.DEBUG, "保存图片结果 : $compressed")
                    file
                }
            // Runs back on the main dispatcher after withContext returns, handing the saved file
            // to the chosen app's share implementation.
            app.shareImpl.share(requireContext(), file)
        }
    }

    /**
     * Starts from the subclass model and then overrides its tooltip and y-axis, so these two
     * settings apply to every subclass that does not override this method.
     */
    open fun buildChartOptions(healthChart: HealthChart): AAOptions {
        val chartModel = createChartModel(healthChart)
        val unit = getString(R.string.heart_rate_unit)
        // The JavaScript formatter prints the shared x value, then one line per series whose y is
        // non-zero, so zero readings are left out of the tooltip. The localized unit is spliced
        // into the script as a string literal.
        val tooltip = AATooltip().useHTML(true).valueSuffix(unit)
            .formatter(
                "function () {\n" +
                        "        let wholeContentStr = this.points[0].x + '<br/>';\n" +
                        "        let length = this.points.length;\n" +
                        "        for (let i = 0; i < length; i++) {\n" +
                        "            let thisPoint = this.points[i];\n" +
                        "            let yValue = thisPoint.y;\n" +
                        "            if (yValue != 0) {\n" +
                        "                let prefixStr = '<span style=\\\"' + 'color:'+ thisPoint.color + '; font-size:13px\\\"' + '>◉ ';\n" +
                        "                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '$unit' + '<br/>';\n" +
                        "            }\n" +
                        "        }\n" +
                        "        return wholeContentStr;\n" +
                        "    }"
            )
        val options = chartModel.aa_toAAOptions()
        options.tooltip(tooltip)
        // Replaces any y-axis from the model with a single untitled axis fixed at 0 to 220 in
        // steps of 20, which gives twelve tick marks whatever the data range.
        options.yAxisArray =
            arrayOf(
                AAYAxis()
                    .title(
                        AATitle()
                            .text("")
                    ).min(0).max(220).tickInterval(20)
            )
        return options
    }
}
