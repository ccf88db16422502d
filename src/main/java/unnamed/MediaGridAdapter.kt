/*
 * Grid of captured media built on ListAdapter, which diffs submitted lists with
 * MediaItemDiffCallback. Each row loads its thumbnail with Glide, shows the video mark only for
 * videos, and reports clicks as the item's video flag and URI. removeItem drops one entry and
 * notifies onDeleteClick.
 */
package unnamed

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class MediaGridAdapter(
    private val onItemClick: (isVideo: Boolean, Uri) -> Unit,
    private val onDeleteClick: (isListEmpty: Boolean, Uri) -> Unit
) : ListAdapter<MediaItem, MediaGridAdapter.MediaViewHolder>(MediaItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false)
        return MediaViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.iv_media)
        private val deleteButton: ImageView = itemView.findViewById(R.id.iv_video_mark)

        fun bind(item: MediaItem) {
            deleteButton.visibility = if (item.isVideo) View.VISIBLE else View.GONE
            Glide.with(itemView.context)
                .load(item.uri)
                .into(thumbnail)
            // Set on every bind so a recycled holder reports the item it currently shows.
            thumbnail.setOnClickListener {
                onItemClick(item.isVideo, item.uri)
            }
        }
    }

    fun removeItem(position: Int) {
        if (position < itemCount) {
            val uri = getItem(position).uri
            // currentList is read-only, so a copy without the entry is submitted. Removing index 1
            // of three items submits two and calls onDeleteClick(false, removed uri); the diff may
            // apply after the callback.
            val newList = currentList.toMutableList().apply { removeAt(position) }
            submitList(newList)
            onDeleteClick(newList.isEmpty(), uri)
        }
    }
}
