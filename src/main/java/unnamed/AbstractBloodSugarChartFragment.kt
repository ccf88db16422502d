/*
 * Base fragment that shows a blood sugar chart for the date range chosen on a calendar selector.
 * The selector listener stores startTime and endTime and calls viewModel.refresh. The dataVo
 * observer then saves the result in bloodSugarChart, updates the empty view and the two-row
 * analysis list, and redraws the AAChartView through buildChartOptions and the subclass's
 * createChartModel. Moving over a chart point maps its index back into bloodSugarChart and posts
 * onChartItemClicked. The share button opens an activity-scoped bottom sheet; the chosen app
 * returns through shareAppLiveData, and shareChart writes the chart to a JPEG and passes it on.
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbstractBloodSugarChartFragment : DatePickerBase() {
    lateinit var viewModel: BloodSugarViewModel
    private lateinit var shareViewModel: ShareViewModel

    /**
     * Stays 0 until the calendar listener first fires; the lastUpdated observer compares incoming
     * timestamps against this value.
     */
    var startTime: Long = 0
        private set
    /**
     * Passed unchanged to refresh, which queries up to endTime - 1.
     */
    private var endTime: Long = 0

    private lateinit var analysisAdapter: AnalysisAdapter
    private lateinit var calendarSelectorView: CalenderSelectorView
    private lateinit var analysisRecyclerView: RecyclerView
    lateinit var timeTextView: TextView
    lateinit var valueTextView: TextView
    lateinit var timePropertyTextView: TextView // 时间属性
    private lateinit var shareButton: FloatingActionButton

    // AAChart 血糖图表组件
    private lateinit var chartView: AAChartView
    /**
     * Latest value from dataVo, or null; both buildAnalysisItems and the chart move-over callback
     * read it.
     */
    var bloodSugarChart: BloodSugarChart? = null
        private set
    /**
     * Nullable and used only through safe calls, so a layout without R.id.emptyView just skips the
     * empty-view handling.
     */
    private var emptyView: View? = null
    private val className = javaClass.simpleName
    /**
     * Lets the chart callback hand onChartItemClicked to the main looper, whatever thread the
     * callback runs on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sent to refresh as the data type and checked by updateEmptyViewVisibility.
     */
    abstract val chartType: Int

    /**
     * Installed on the shareChart coroutine, so a failure while capturing, writing or sharing is
     * logged and does not reach the default handler.
     */
    class ShareExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.tag("Social").log(6, "分享图片失败 : $exception")
        }
    }

    // 子类可以重写此方法以指定默认类型
    open fun getDefaultType(): Int = 1

    fun getColorRes(): Int {
        return ThemeManager.current().colorRes()
    }

    fun getUnitResId(): Int {
        return R.string.blood_sugar_unit_mmol_l
    }

    private fun initRecyclerView() {
        analysisAdapter = AnalysisAdapter()
        analysisRecyclerView.adapter = analysisAdapter
        analysisRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun initCalendarSelector() {
        // Each new range resets the value texts, records the range, and queries with the selected
        // serial, or with an empty string when none is selected.
        calendarSelectorView.setListener { position, start, end ->
            timeTextView.text = getString(R.string.blood_sugar_placeholder_value)
            valueTextView.text = "--"
            val currentUserId = SdkManager.getInstance().watchDataViewModel.selectedSn ?: ""
            startTime = start
            endTime = end
            viewModel.refresh(currentUserId, startTime, endTime, chartType)
        }
        // Runs after the listener is attached, so any callback that setType triggers already
        // reaches refresh.
        calendarSelectorView.setType(getPickerMode())
    }

    // 构建分析列表数据
    fun buildAnalysisItems(): List<AnalysisItem> {
        // Always returns two items, range then average. With min 4.2 and max 7.8, range becomes
        // "4.2-7.8"; with no chart, both show "--".
        val items = mutableListOf<AnalysisItem>()
        val chart = bloodSugarChart

        val range: String
        val avg: String
        if (chart != null) {
            range = "${chart.minBloodSugarValue}-${chart.maxBloodSugarValue}"
            avg = chart.avgBloodSugarValue.toString()
        } else {
            range = "--"
            avg = "--"
        }

        items.add(
            AnalysisItem(
                R.drawable.ic_blood_sugar_min_graphic,
                R.string.blood_sugar_limit_range,
                range,
            ),
        )
        items.add(
            AnalysisItem(
                R.drawable.ic_blood_sugar_min_graphic,
                R.string.blood_sugar_average_value,
                avg,
            ),
        )
        return items
    }

    private fun updateAnalysisList() {
        // Runs on every data delivery, so a time property left by an earlier selection is cleared.
        timePropertyTextView.text = getString(R.string.blood_sugar_placeholder_value)
        analysisAdapter.setList(buildAnalysisItems())
    }

    fun updateEmptyViewVisibility() {
        // Decided by chartType alone, not by the data: type 1 shows the empty view even when data
        // arrived.
        if (chartType == 1) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * 点击图表项时调用
     * 子类可以重写此方法以处理点击事件
     */
    open fun onChartItemClicked(item: BloodSugarChartItem) {
        // 子类可以重写此方法以处理点击事件
    }

    /**
     * 构建图表配置
     * 子类可以重写此方法以自定义图表配置
     */
    open fun buildChartOptions(bloodSugarChart: BloodSugarChart): AAOptions {
        // The subclass supplies series and chart kind; this method then adds the tooltip and the y
        // axis.
        val chartModel = createChartModel(bloodSugarChart)

        // 构建tooltip，包含单位
        val unitSuffix = getString(getUnitResId())
        // The formatter builds a header from the first point's x, then one line per series in that
        // series' color. Points with y equal to 0 are left out. The Kotlin unit string is inserted
        // directly into the JavaScript source.
        val tooltip = AATooltip()
            .useHTML(true)
            .valueSuffix(unitSuffix)
            .formatter("""function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        for (let i = 0; i < length; i++) {
            let thisPoint = this.points[i];
            let yValue = thisPoint.y;
            if (yValue != 0) {
                let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '$unitSuffix' + '<br/>';
            }
        }
        return wholeContentStr;
    }""")

        val aaOptions = chartModel.aa_toAAOptions()
        // Set on the converted options rather than the model, so it replaces any tooltip the model
        // produced.
        aaOptions.tooltip(tooltip)

        // 配置Y轴：标题为空，固定刻度范围
        val yAxis = AAYAxis().apply {
            title(AATitle().text(""))
            min(3)  // 最小值：3
            max(12) // 最大值：12
            tickInterval(1) // 刻度间隔：1
        }
        // Replaces any y axes from the model with this single fixed 3 to 12 axis, so every chart
        // type shares the same scale.
        aaOptions.yAxisArray = arrayOf(yAxis)

        return aaOptions
    }

    /**
     * 创建图表模型
     * 子类必须实现此方法以创建对应的图表模型
     */
    abstract fun createChartModel(bloodSugarChart: BloodSugarChart): AAChartModel

    fun getChartTitle(): String {
        return ActivityTracker.themeColor(requireContext(), getColorRes())
    }

    fun shareChart(shareApp: ShareApp) {
        // Runs on lifecycleScope, so the share is cancelled if the fragment is destroyed.
        // Exceptions go to ShareExceptionHandler.
        lifecycleScope.launch(ShareExceptionHandler(CoroutineExceptionHandler)) {
            // The millisecond timestamp gives each share its own file name, so repeated shares do
            // not overwrite each other.
            val format = DateFormatter.createFormat("yyyyMMdd_HHmmssSSS")
            // Captured on the main thread before switching to IO; only the file write runs in the
            // background.
            val bitmap = chartView.captureBitmap()
            ShareViewModel.logger.log(3, "生成图片 : $bitmap")
            val imageFile = withContext(Dispatchers.IO) {
                val storageDir = File(requireContext().getExternalFilesDir("health_chart"), "blood_sugar_${format.format(Date())}.jpg")
                // The compress result is only logged, so the file is shared even when compress
                // returns false.
                val compressed = FileOutputStream(storageDir).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(3, "保存图片结果 : $compressed")
                storageDir
            }
            // Runs back on the main dispatcher once withContext returns the file.
            shareApp.shareImpl.share(requireContext(), imageFile)
        }
    }

    // region DatePickerBase 方法实现

    override fun getCalendar(): Calendar {
        // If reading leftTime throws, the calendar keeps the current time.
        val calendar = Calendar.getInstance()
        try {
            calendar.timeInMillis = calendarSelectorView.leftTime
        } catch (e: Exception) {
            Log.e("BloodSugar", "血氧Fragment getCurrentCalendar ex", e)
        }
        return calendar
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // month 从1开始，Calendar.set 需要从0开始
        val calender = Calendar.getInstance()
        // For example, onDateSelected(y, 3, 15) sets month index 2, which is March. The hour and
        // minute stay at the current clock time.
        calender.set(year, month - 1, dayOfMonth)
        calendarSelectorView.updateTime(calender.getTimeInMillis())
    }

    // endregion

    // region Fragment生命周期方法

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This layout must contain every view ID that onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_default_bg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The chart view model is scoped to this fragment. The share view model is scoped to the
        // activity, so the bottom sheet's choice reaches this observer.
        viewModel = ViewModelProvider(this)[BloodSugarViewModel::class.java]
        shareViewModel = ViewModelProvider(requireActivity())[ShareViewModel::class.java]
        // 应用主题颜色
        val colorRes = ThemeManager.current().colorRes()
        view.findViewById<View>(R.id.colorIndicator).setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))

        // 查找并初始化View（布局必须提供标准View ID）
        timeTextView = view.findViewById(R.id.timeText)
        valueTextView = view.findViewById(R.id.valueText)
        timePropertyTextView = view.findViewById(R.id.timePropertyText)
        shareButton = view.findViewById(R.id.sbFab)
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        shareButton.visibility = if (ActivityTracker.isShareEnabled()) View.VISIBLE else View.INVISIBLE
        shareButton.setOnClickListener {
            ShareViewModel.logger.log(3, "点击分享按钮")
            // The chosen app does not come back here; it arrives through the shareAppLiveData
            // observer below.
            shareViewModel.showShareBottomSheet(childFragmentManager, "share_blood_sugar_detail")
        }
        calendarSelectorView = view.findViewById(R.id.calendarSelector)
        analysisRecyclerView = view.findViewById(R.id.analysisRecyclerView)
        val tvTips: TextView = view.findViewById(R.id.tv_versionTips)
        val downloadString = getString(R.string.data_download)
        tvTips.text = getString(R.string.vesion_tips, downloadString)
        tvTips.setOnClickListener {
            ContentActivity.startContentActivity(requireContext(), VersionGuideFragment::class.java.canonicalName)
        }

        // 为空视图添加点击监听
        emptyView = view.findViewById(R.id.emptyView)
        emptyView?.setOnClickListener {
            ContentActivity.startContentActivity(requireContext(), NoDataGuideFragment::class.java.canonicalName)
        }

        // 初始化 AAChart 图表（布局必须提供chartView）
        chartView = view.findViewById(R.id.chartView)
        // 设置图表点击事件回调
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
                // 图表加载完成
            }

            override fun chartViewMoveOverEventMessage(
                aaChartView: AAChartView,
                messageModel: AAMoveOverEventMessageModel?,
            ) {
                // A null message is ignored. Any failure below is caught and printed, so a bad
                // index cannot crash the chart callback.
                if (null == messageModel) {
                    return
                }
                try {
                    // 获取当前点击的索引
                    val clickedIndex = messageModel.index ?: return

                    // 从 bloodSugarChart 获取对应的原始数据项
                    val chart = bloodSugarChart ?: return
                    // Takes the item at the same position as the chart point. A null list or an
                    // index out of range ends the callback silently.
                    val chartItem = chart.bloodSugarCharts?.getOrNull(clickedIndex) ?: return
                    mainHandler.post {
                        // 子类处理点击事件
                        onChartItemClicked(chartItem)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Must run after the views and viewModel are assigned, because the listener uses
        // timeTextView, valueTextView and viewModel.
        initCalendarSelector()
        initRecyclerView()

        // The empty view and the analysis list are updated even when data is null, so the list
        // then shows "--".
        viewModel.dataVo.observe(viewLifecycleOwner) { data ->
            bloodSugarChart = data
            updateEmptyViewVisibility()
            updateAnalysisList()
            // The chart is hidden but keeps its space when there is no data or no chart points,
            // and any earlier drawing is left in place.
            if (data == null || data.bloodSugarCharts.isNullOrEmpty()) {
                chartView.visibility = View.INVISIBLE
                return@observe
            }
            chartView.visibility = View.VISIBLE
            // 绘制图表
            val chartOptions = buildChartOptions(data)
            chartView.aa_drawChartWithChartOptions(chartOptions)
        }

        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) { shareApp ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@observe
            }
            ShareViewModel.logger.log(3, "准备分享给 : $shareApp : ${javaClass.simpleName} : ${lifecycle.currentState}")
            if (null == shareApp) {
                return@observe
            }
            shareChart(shareApp)
        }

        val onCompleteLiveData =
            BloodSugarRepository.lastUpdated
        // The repository emits an update timestamp. Only a timestamp equal to startTime triggers a
        // refresh of the current range.
        onCompleteLiveData.observe(viewLifecycleOwner) { dateTime ->
            val currentUserId = SdkManager.getInstance().watchDataViewModel.selectedSn ?: ""
            // 时间戳为空或为0时不需要处理
            if (null == dateTime || dateTime == 0L) {
                return@observe
            }
            // Only startTime is compared, so an update inside the range with a different timestamp
            // is ignored.
            if (dateTime == startTime) {
                Logger.tag("BloodSugar").log(3, "$dateTime 的数据有更新, 更新调用接口")
                viewModel.refresh(currentUserId, startTime, endTime, chartType)
            }
        }
    }

    // endregion
}
