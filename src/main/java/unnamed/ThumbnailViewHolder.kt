/*
 * Caches a row's thumbnail image and label views, looked up once at creation rather than on each
 * bind.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
    val label: TextView = itemView.findViewById(R.id.tv_label)
}
