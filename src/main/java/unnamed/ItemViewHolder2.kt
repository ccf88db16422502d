/*
 * Holds one list row's click area, icon and name, and reports taps on the click area as adapter
 * positions.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder2(itemView: View, private val clickListener: ResultCallback<Int>?) : RecyclerView.ViewHolder(itemView) {
    val clickArea: View = itemView.findViewById(ResourceIds2.clickArea)
    val iconIv: ImageView = itemView.findViewById(ResourceIds2.iconIv)
    val nameTv: TextView = itemView.findViewById(ResourceIds2.nameTv)

    init {
        clickArea.setOnClickListener {
            handleClick(it)
        }
    }

    private fun handleClick(view: View) {
        // The position is read at click time, so it follows later moves in the adapter; it can be
        // RecyclerView.NO_POSITION while the row is detached or its layout is pending.
        val position = bindingAdapterPosition
        clickListener?.onResult(position)
    }
}
