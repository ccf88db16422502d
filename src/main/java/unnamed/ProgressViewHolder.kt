/*
 * Binds a list row holding a circular progress view, a title, a subtitle and a value text. Colours
 * and title texts are fixed at construction. setProgress writes the mapped value text and converts
 * the value into a percentage of maxValue.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ui.newwear.widget.NumberProgressCircleView

class ProgressViewHolder(
    itemView: View,
    var maxValue: Int,
    circleUnselectedColor: Int,
    circleSelectedColor: Int,
    titleResId: Int,
    subtitleResId: Int,
    private val textMapper: (Int) -> String = { value -> value.toString() },
) : RecyclerView.ViewHolder(itemView) {

    private val progressView: NumberProgressCircleView = itemView.findViewById(ViewIds2.progressCircle)
    private val titleText: TextView = itemView.findViewById(ViewIds2.tvTitle)
    private val subtitleText: TextView = itemView.findViewById(ViewIds2.tvSubtitle)
    private val valueText: TextView = itemView.findViewById(ViewIds2.tvValue)

    init {
        // 配置文本 + 颜色
        progressView.setColors(circleUnselectedColor, circleSelectedColor)
        titleText.setText(titleResId)
        subtitleText.setText(subtitleResId)
    }

    fun setProgress(value: Int) {
        // 设置进度
        valueText.text = textMapper(value)
        // Integer percentage: value 37 with maxValue 50 gives 74. maxValue must be non-zero.
        progressView.setCirclePercent(value * 100 / maxValue)
    }
}
