/*
 * Fills a chart with monthly motion data. getChartValues passes each item's average value to the
 * chart, formatTimeLabel turns an item's time string into a month label, and bindItem writes one
 * item into the time and value labels. The fixed counts tell the base adapter how many labels,
 * items and rows to lay out.
 */
package unnamed

import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar

class MotionChartAdapter : BaseChartAdapter() {
    
    companion object {
        fun create(): MotionChartAdapter {
            return MotionChartAdapter()
        }
    }
    
    override fun getLabelCount(): Int {
        return 4
    }
    
    override fun getItemCount(): Int {
        return 8
    }
    
    /**
     * Keeps item order, so result[i] comes from items[i]; an empty list gives an empty array.
     */
    override fun getChartValues(items: List<MotionChartItem>): Array<Any?> {
        val size = items.size
        val result = arrayOfNulls<Any>(size)
        for (i in 0 until size) {
            result[i] = items[i].avgValue
        }
        return result
    }
    
    override fun formatTimeLabel(timeString: String): String {
        // A time string that DateFormatter cannot parse gives an empty label instead of an
        // exception.
        val date = DateFormatter.parse(timeString) ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Field 2 is Calendar.MONTH, which counts from 0. A March date gives 2, which selects the
        // third of the twelve month names.
        val month = calendar.get(2)
        val monthName = StringArrays.getMonthNames(requireContext())[month]
        return getString(StringResourceIds.monthLabelFormat, monthName)
    }
    
    override fun getShortMonthLabels(): Array<String> {
        return StringArrays.getShortMonthNames(requireContext())
    }
    
    override fun getRowCount(): Int {
        return 3
    }
    
    override fun bindItem(item: MotionChartItem) {
        getTimeLabel().text = formatTimeLabel(item.time)
        val avgValue = item.avgValue
        val valueText: String =
            if (avgValue == 0) "--" else avgValue.toString()
        getValueLabel().text = valueText
    }
}
