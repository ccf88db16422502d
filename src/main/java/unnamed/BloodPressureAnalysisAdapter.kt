package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows under the blood-pressure chart: icon, label and value; one row at a time is selected.
 */
class BloodPressureAnalysisAdapter :
    BaseQuickAdapter<BloodPressureAnalysisItem, BaseViewHolder>(R.layout.item_analysis) {

    var selectedPosition = -1
        set(value) {
            val old = field
            field = value
            if (old >= 0) notifyItemChanged(old)
            if (value >= 0) notifyItemChanged(value)
        }

    override fun convert(holder: BaseViewHolder, item: BloodPressureAnalysisItem) {
        holder.setImageResource(R.id.ivAnalysisIcon, item.iconRes)
        holder.setText(R.id.tvAnalysisTitle, item.titleRes)
        holder.setText(R.id.tvAnalysisValue, item.valueText)
        holder.itemView.isSelected = holder.bindingAdapterPosition == selectedPosition
    }
}

/**
 * One row under the blood-pressure chart.
 */
data class BloodPressureAnalysisItem(val iconRes: Int, val titleRes: Int, val valueText: String)
