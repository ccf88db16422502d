package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows under a health chart: icon, label and value. One row at a time can be marked selected.
 */
class AnalysisAdapter : BaseQuickAdapter<AnalysisItem, BaseViewHolder>(R.layout.item_analysis) {

    private var selectedPosition = -1

    fun selectedIndex(): Int = selectedPosition

    fun select(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: AnalysisItem) {
        holder.setImageResource(R.id.ivAnalysisIcon, item.iconRes)
        holder.setText(R.id.tvAnalysisTitle, item.titleRes)
        holder.setText(R.id.tvAnalysisValue, item.value)
        holder.itemView.isSelected = holder.bindingAdapterPosition == selectedPosition
    }
}

/**
 * One row under a health chart: icon and label resources and the value text.
 */
data class AnalysisItem(val iconRes: Int, val titleRes: Int, val value: String)
