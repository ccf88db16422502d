/*
 * Shows menu items from MenuItemProvider in a RecyclerView and passes clicks on them to an
 * optional callback. Two enabled flags and a badge flag live in the adapter. Each setter stores
 * its value and redraws all rows, and binding applies the flags by position.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.badge.BadgeDrawable

internal class IconMenuAdapter(
    private val context: Context,
    private val clickListener: ResultCallback<IconMenuItem>?
) : RecyclerView.Adapter<ItemViewHolder2>() {

    private val items: ArrayList<IconMenuItem> = MenuItemProvider.create()
    private var itemsEnabled = false
    private var extraEnabled = false
    private var badgeVisible = false
    /**
     * Created on the first bind that shows the badge and kept, so later binds can detach the same
     * drawable.
     */
    private var badge: BadgeDrawable? = null

    private val innerListener = object : ResultCallback<Int> {
        override fun onResult(index: Int?) {
            // Holders report the clicked position; a null index or one outside the list is
            // dropped, so the callback only receives existing items.
            if (index != null) {
                val item = items.getOrNull(index) ?: return
                clickListener?.onResult(item)
            }
        }
    }

    /**
     * Always three rows; onBindViewHolder reads items by position, so the provider's list needs at
     * least three entries.
     */
    override fun getItemCount(): Int = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder2 {
        var view = LayoutInflater.from(context).inflate(ItemLayouts.item_icon_menu, parent, false)
        return ItemViewHolder2(view, innerListener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder2, position: Int) {
        // The third item has its own enabled state and an extra clickable area.
        if (position == 2) {
            holder.itemView.isEnabled = extraEnabled
            holder.clickArea.isEnabled = extraEnabled
            holder.iconIv.isEnabled = extraEnabled
        } else {
            // The first two rows share itemsEnabled.
            holder.itemView.isEnabled = itemsEnabled
            holder.iconIv.isEnabled = itemsEnabled
        }

        // Only the first item can carry the badge.
        if (position == 0) {
            val iconView = holder.iconIv
            if (badgeVisible) {
                var badgeDrawable = badge
                if (badgeDrawable == null) {
                    badgeDrawable = BadgeHelper.createBadgeDrawable(context)
                    badge = badgeDrawable
                }
                // Attached on every bind of row 0 while the badge is visible.
                BadgeHelper.attachBadgeOnLayout(badgeDrawable, iconView)
            } else {
                // Hiding only detaches the badge, keeping the drawable for when it is shown again.
                badge?.let { BadgeHelper.detachBadgeOnLayout(it, iconView) }
            }
        } else {
            // A reused holder of another item drops the badge it may still carry.
            badge?.let { BadgeHelper.detachBadgeOnLayout(it, holder.iconIv) }
        }

        val data = items[position]
        holder.iconIv.setImageDrawable(data.icon)
        holder.nameTv.text = data.name
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItemsEnabled(value: Boolean) {
        itemsEnabled = value
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setExtraEnabled(value: Boolean) {
        extraEnabled = value
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBadgeVisible(value: Boolean) {
        badgeVisible = value
        notifyDataSetChanged()
    }
}
