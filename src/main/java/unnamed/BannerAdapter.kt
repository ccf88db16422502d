package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.ui.BannerItem

/**
 * Pages of the health tab's banner pager: one image a banner, loaded with Glide for the fragment's
 * lifecycle. A tap hands the banner to the listener.
 */
class BannerAdapter(
    private val fragment: Fragment,
    private val listener: ResultCallback<BannerItem>?,
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    private val items = ArrayList<BannerItem>()

    /**
     * Replaces the banners and redraws every page.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<BannerItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ItemLayouts.bannerItem, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val item = items[position]
        Glide.with(fragment)
            .load(item.imgUrl)
            .placeholder(DrawableIds.bannerPlaceholder)
            .into(holder.image)
        holder.itemView.setOnClickListener { listener?.onResult(item) }
    }

    override fun getItemCount(): Int = items.size

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(ViewIds2.bannerImage)
    }
}
