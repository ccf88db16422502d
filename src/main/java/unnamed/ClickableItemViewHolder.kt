package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that reports its position to the listener when clicked.
 */
open class ClickableItemViewHolder(itemView: View, itemClickListener: ResultCallback<Int>) :
    RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener { itemClickListener.onResult(bindingAdapterPosition) }
    }
}
