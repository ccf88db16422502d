/*
 * Holds the places as one list that setData replaces as a whole. Each row is a padded TextView
 * built in code. Binding shows the row's place and wires a tap to hand that place to the callback.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItemV2

/**
 * Places found for the navigation page, one row each (name, then its address); a tapped place goes
 * to the callback.
 */
class PoiAdapter(
    private val context: Context,
    private val callback: ResultCallback<PoiItemV2>
) : RecyclerView.Adapter<PoiAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var items: List<PoiItemV2> = emptyList()

    /**
     * Replaces every row at once; notifyDataSetChanged makes the list redraw them all.
     */
    fun setData(list: ArrayList<PoiItemV2>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        val padding = DensityUtil.dp2px(12f)
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A place with a null or empty snippet shows only its title; otherwise the snippet goes on
        // a second line.
        holder.text.text = if (item.snippet.isNullOrEmpty()) item.title else "${item.title}\n${item.snippet}"
        // The listener is set again on every bind, so a recycled row reports the place now bound
        // to it.
        holder.text.setOnClickListener { callback.onResult(item) }
    }
}
