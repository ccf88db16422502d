/*
 * Shows fence items in a RecyclerView, starting from FenceItemProvider's list, with one
 * icon-and-name row per item. Each row is enabled and coloured from the adapter-wide selectable
 * flag, except GeoFence rows, which are always shown enabled. Each view holder reports clicks as a
 * position through the shared itemClickListener, which turns the position into the current item
 * and passes it to selectListener. Assigning items or selectable redraws every row.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class FenceAdapter(
    private val selectListener: ResultCallback<FenceItem>?
) : RecyclerView.Adapter<FenceViewHolder>() {

    private val context = AppContainer.getInstance().getApplication()

    var items = FenceItemProvider.getItems()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectable = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    private val itemClickListener: ResultCallback<Int> = object : ResultCallback<Int> {
        override fun onResult(position: Int?) {
            // A null position or one outside the current list (for example a stale position after
            // items shrank) is dropped, so selectListener only ever gets an item that is in the
            // list now.
            val fenceItem = items.getOrNull(position ?: return) ?: return
            selectListener?.onResult(fenceItem)
        }

    }

    override fun onBindViewHolder(holder: FenceViewHolder, position: Int) {
        val fence = items[position]
        // This local shadows the property for this row only, so a GeoFence row never greys out
        // even when the adapter is not selectable.
        val selectable = if (fence.getType() == ChartStore.GeoFence) true else selectable

        holder.iconIv.isEnabled = selectable

        holder.iconIv.setImageDrawable(fence.getIcon())
        holder.nameTv.text = fence.getName()

        val color = if (selectable) {
            AppColors.enabledText
        } else {
            AppColors.disabledText
        }
        holder.nameTv.setTextColor(ContextCompat.getColor(context, color))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FenceViewHolder {
        // 创建一个新的视图
        val itemView = LayoutInflater.from(context).inflate(
            ItemLayouts.fenceItem,
            parent, false
        )

        // Every holder gets the same itemClickListener, so clicks always resolve against whatever
        // items holds at click time.
        return FenceViewHolder(itemView, true, itemClickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
