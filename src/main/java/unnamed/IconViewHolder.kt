/*
 * Holds one icon cell; a click anywhere on the item reports the holder's current adapter position
 * to the optional listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class IconViewHolder(
    itemView: View,
    private val clickListener: ResultCallback<Int>?
) : RecyclerView.ViewHolder(itemView) {
    val iconIv: ImageView = itemView.findViewById(R.id.iv_icon)

    init {
        itemView.setOnClickListener {
            // Read at click time, so it can be RecyclerView.NO_POSITION (-1) for a removed item.
            clickListener?.onResult(bindingAdapterPosition)
        }
    }

}
