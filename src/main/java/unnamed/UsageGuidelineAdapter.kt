/*
 * Lists usage guidelines by title in a RecyclerView. Each holder gets itemClickCallback, which
 * turns a clicked position into the guideline at that index and passes it to guideClickListener. A
 * null or out-of-range position is ignored.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.ui.mine.UsageGuideline

class UsageGuidelineAdapter(
    private val context: Context,
    private val guideClickListener: ResultCallback<UsageGuideline>,
) : RecyclerView.Adapter<NameViewHolder>() {

    private val itemClickCallback = object : ResultCallback<Int> {
        override fun onResult(value: Int?) {
            value?.let {
                val item = items.getOrNull(value) ?: return
                guideClickListener.onResult(item)
            }
        }
    }

    /**
     * Assigning a new list redraws every row at once, since no diff between the old and new lists
     * is computed.
     */
    var items: List<UsageGuideline> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        holder.nameTv.text = item.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val rootView: View = LayoutInflater.from(context).inflate(LayoutRes.item_usage_guideline, parent, false)
        return NameViewHolder(rootView, itemClickCallback)
    }

    override fun getItemCount() = items.size
}
