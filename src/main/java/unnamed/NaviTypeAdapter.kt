/*
 * Shows TabOptions.options as a fixed list, building each row in code as a centred TextView.
 * setSelected stores the chosen mode and redraws every row. Binding compares each item with it to
 * set the selected state and pick the top icon. A tap only reports the item, so the caller must
 * call setSelected to move the check.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The travel modes of the navigation page (TabOptions), the chosen one with its checked icon; a
 * tapped mode goes to the callback.
 */
class NaviTypeAdapter(
    private val context: Context,
    private val callback: ResultCallback<NaviTypeItem>
) : RecyclerView.Adapter<NaviTypeAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val items = TabOptions.options
    /**
     * Null until setSelected, so no row starts checked.
     */
    private var selected: NaviTypeItem? = null

    fun setSelected(item: NaviTypeItem) {
        selected = item
        // Refreshes the whole list, since the previously checked row's position is not kept.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        text.gravity = Gravity.CENTER
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Uses the item's equals.
        val checked = item == selected
        holder.text.setText(item.nameRes)
        holder.text.isSelected = checked
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, if (checked) item.checkedImgRes else item.normalImgRes, 0, 0)
        // Set on every bind, capturing the item now at this position.
        holder.text.setOnClickListener { callback.onResult(item) }
    }
}
