package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivira.sdk.bean.ui.mine.MedalInfo
import java.util.ArrayList

/**
 * Shows medal images in a RecyclerView, each card a third of the screen width less 24 dp, loading
 * image URLs with Glide. Assigning medals replaces the list and refreshes every row. Clicks arrive
 * as indices and are mapped back to the MedalInfo handed to listener.
 */
open class MedalAdapter(
    private val context: FragmentActivity,
    private val listener: ResultCallback<MedalInfo>?
) : RecyclerView.Adapter<IconViewHolder>() {
    var medals: List<MedalInfo> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val clickListener = object : ResultCallback<Int> {
        override fun onResult(result: Int?) {
            result?.let {
                // A null or out-of-range index is dropped silently.
                val medalInfo = medals.getOrNull(it) ?: return
                listener?.onResult(medalInfo)
            }
        }
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val medalInfo = medals.getOrNull(position) ?: return
        val url = medalInfo.imgUrl
        if (!url.isNullOrEmpty()) {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iconIv)
        } else {
            // Clearing cancels any load still pending for a recycled view, so an earlier medal's
            // image cannot land on a row with no URL.
            Glide.with(context).clear(holder.iconIv)
            holder.iconIv.setImageDrawable(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(LayoutRes.item_medal, parent, false)
        // Example: a 1080 px wide screen where 24 dp is 72 px gives (1080 - 72) / 3 = 336 px per
        // card.
        val cardWidth = (DensityUtil.getScreenSize(context).width - DensityUtil.dp2px(24f)) / 3
        view.layoutParams = view.layoutParams.apply { width = cardWidth }

        return IconViewHolder(view, clickListener)
    }

    override fun getItemCount() = medals.size
}
