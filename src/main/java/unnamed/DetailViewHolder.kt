/*
 * Holds the title and subtitle views of a detail item, with click handling left to
 * ClickableItemViewHolder.
 */
package unnamed

import android.view.View
import android.widget.TextView

class DetailViewHolder(itemView: View, itemClickListener: ResultCallback<Int>) :
    ClickableItemViewHolder(itemView, itemClickListener) {

    val titleView: TextView = itemView.findViewById(R.id.detail_title_text)
    val subtitleView: TextView = itemView.findViewById(R.id.detail_subtitle_text)
}
