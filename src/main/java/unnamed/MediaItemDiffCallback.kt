package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are the same media when their uri is; they look the same when all fields are equal.
 */
class MediaItemDiffCallback : DiffUtil.ItemCallback<MediaItem>() {
    override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean = oldItem.uri == newItem.uri

    override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean = oldItem == newItem
}
