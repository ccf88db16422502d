package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton

/** One app row: its icon, name and switch; a switch the user flips reports the row's position. */
class SelectableItemHolder(itemView: View, listener: SelectionListener<Any?>) : RecyclerView.ViewHolder(itemView) {
    val iconIv: ImageView = itemView.findViewById(R.id.ivAppIcon)
    val nameTv: TextView = itemView.findViewById(R.id.tvAppName)
    val checkView: SwitchButton = itemView.findViewById(R.id.sbApp)

    init {
        checkView.setOnCheckedChangeListener { _, checked -> listener.onSelectionChanged(bindingAdapterPosition, checked) }
    }
}

/** A choice switched on or off. */
interface SelectionListener<T> {
    fun onSelectionChanged(choiceData: T, choose: Boolean)
}
