package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One cell of the device tab's function grid; a tap reports the cell's position.
 */
class FenceViewHolder(
    itemView: View,
    clickable: Boolean,
    private val clickListener: ResultCallback<Int>?,
) : RecyclerView.ViewHolder(itemView) {
    val iconIv: ImageView = itemView.findViewById(ResourceIds2.iconIv)
    val nameTv: TextView = itemView.findViewById(ResourceIds2.nameTv)

    init {
        if (clickable) {
            itemView.setOnClickListener { clickListener?.onResult(bindingAdapterPosition) }
        }
    }
}
