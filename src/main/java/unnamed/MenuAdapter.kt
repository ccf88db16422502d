/*
 * Recycler adapter that shows the configured menu items as icon-and-name rows and reports taps as
 * menu items to an optional listener. Each holder gets one shared position callback that maps the
 * clicked position back into the item list. Binding the About row may attach a single cached badge
 * to its name view; other binds detach it.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.badge.BadgeDrawable
import com.mivira.sdk.SdkManager

class MenuAdapter(
    private val context:Context,
    val listener:ResultCallback<MenuItem2>?
):RecyclerView.Adapter<MenuViewHolder>() {
    var items=MenuConfig.items
        private set
    private var badge:BadgeDrawable?=null
    /**
     * A null or out-of-range position is dropped; otherwise the item at that position goes to the
     * listener.
     */
    private val positionListener=object :ResultCallback<Int>{
        override fun onResult(integer:Int?) {
            if (integer != null) {
                val menuItem=items.getOrNull(integer) ?: return
                listener?.onResult(menuItem)
            }
        }
    }

    override fun onCreateViewHolder(parent:ViewGroup, i:Int):MenuViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(ItemLayouts.menuItem, parent, false)
        return MenuViewHolder(view, false, positionListener)
    }

    override fun onBindViewHolder(holder:MenuViewHolder, i:Int) {
        // Out-of-range positions bind nothing.
        val item=items.getOrNull(i)?:return
        holder.iconIv.setImageResource(item.icon)
        holder.nameTv.setText(item.name)
        if (item.type == ChartStore.About) {
            val name=holder.nameTv
            val levelInfo=AppVersion.current()
            // For example, a count of 5 against level 3 attaches the badge and returns early,
            // skipping the detach below; the drawable is created once and then reused.
            if (SdkManager.instance.healthHttpViewModel.getCount() > levelInfo.level) {
                val drawable=badge ?: BadgeHelper.createBadgeDrawable(context).also{
                    badge=it
                }
                BadgeHelper.attachBadgeOnLayout(drawable, name)
                return
            }
        }

        // When the row is not About or the count no longer exceeds the level, the cached badge is
        // detached from the name view.
        badge?.let { BadgeHelper.detachBadgeOnLayout(it, holder.nameTv) }
    }

    override fun getItemCount(): Int=items.size
}
