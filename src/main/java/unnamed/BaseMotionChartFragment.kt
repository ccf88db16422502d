package unnamed

import android.widget.TextView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem

/**
 * Step chart of a whole week, one column a day: the range bar steps by weeks and the server is
 * asked for the week's daily sums. Subclasses build the chart model and show the column picked.
 */
abstract class BaseMotionChartFragment : MotionChartFragment() {

    abstract fun getSeriesCount(): Int

    abstract fun getColumnCount(): Int

    abstract fun isLegendEnabled(): Boolean

    abstract fun getCornerRadius(): Int

    abstract fun getXAxisTickInterval(): Int

    abstract fun buildChartModel(motionChart: MotionChart): AAChartModel

    abstract fun bindItem(item: MotionChartItem)

    override fun getChartType(): Int = 2

    override fun getPickerMode(): Int = 1

    override fun buildChartOptions(chart: MotionChart): AAOptions = buildChartModel(chart).aa_toAAOptions()

    override fun onChartItemClick(item: MotionChartItem) = bindItem(item)

    fun timeLabel(): TextView = dateTv

    fun valueLabel(): TextView = puffNumTv
}
