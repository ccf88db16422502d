/*
 * Month view of the sleep chart. It sets four columns, item view type 3 and month-name axis
 * labels, and builds a title from the month of a chart item's time.
 */
package unnamed

import com.mivira.sdk.bean.server.chart.SleepChartItem
import java.util.Calendar

class SleepMonthChartFragment : BaseSleepChartFragment() {

    override fun getColumnCount(): Int = 4

    override fun getTitleResId(): Int {
        return R.string.month_chart_title
    }

    override fun getItemViewType(): Int = 3

    override fun formatTitle(sleepChartItem: SleepChartItem): String {
        // A null time throws here. A time that does not parse gives an empty title.
        val date = DateFormatter.parseDate(sleepChartItem.time!!) ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.MONTH is zero-based, so January is 0 and indexes the first month name.
        val month = calendar.get(Calendar.MONTH)
        val monthName = requireContext().getMonthNames()[month]

        return getString(R.string.month_title_format, monthName)
    }

    override fun getXAxisLabels(): Array<String> = requireContext().getShortMonthNames()

    companion object {

        fun create(): SleepMonthChartFragment {
            return SleepMonthChartFragment()
        }
    }
}
