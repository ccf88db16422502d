/*
 * Holds one name cell; only clicks on the cl_content child, not the whole item, report the current
 * adapter position to the required listener.
 */
package unnamed

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class NameViewHolder(itemView: View, clickListener: ResultCallback<Int>) :
    RecyclerView.ViewHolder(itemView) {
    val nameTv: TextView = itemView.findViewById(R.id.tv_name)
    private val contentView: View = itemView.findViewById(R.id.cl_content)

    init {
        contentView.setOnClickListener {
            clickListener.onResult(bindingAdapterPosition)
        }
    }
}
