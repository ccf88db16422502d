package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the mine tab's menu: icon, name and, when showArrow is set, an arrow. Clicks report the
 * adapter position, which can be RecyclerView.NO_POSITION; they are ignored when the listener is
 * null.
 */
class MenuViewHolder(
    itemView: View,
    showArrow: Boolean,
    private val clickListener: ResultCallback<Int>?
) : RecyclerView.ViewHolder(itemView) {
    val iconIv: ImageView = itemView.findViewById(R.id.iv_icon)
    val nameTv: TextView = itemView.findViewById(R.id.tv_name)

    init {
        itemView.findViewById<View>(R.id.tv_arrow).visibility = if (showArrow) View.VISIBLE else View.GONE
        itemView.setOnClickListener {
            clickListener?.onResult(bindingAdapterPosition)
        }
    }
}
