/*
 * Defines a closed set of RecyclerView holders, each looking up one view by id inside its item
 * layout. The clickable variants register a listener on the whole item view at construction. That
 * listener forwards the holder's bindingAdapterPosition to a ResultCallback. The other variants
 * only expose their views for the adapter to fill.
 */
package unnamed

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView

/**
 * Being sealed, the subclasses are all nested here, so a when over an ItemViewHolder can be
 * exhaustive.
 */
sealed class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class ValueViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val valueView: TextView = itemView.findViewById(R.id.value_text)
    }

    class ClickableValueViewHolder(
        itemView: View,
        private val clickListener: ResultCallback<Int>
    ) : ItemViewHolder(itemView) {
        val valueView: TextView = itemView.findViewById(R.id.clickable_value_text)

        init {
            // Inside the lambda, this is the holder, since the lambda has no receiver of its own;
            // the clicked view is passed on but not used.
            itemView.setOnClickListener { onItemClick(this, it) }
        }

        fun onItemClick(holder:ClickableValueViewHolder,view: View) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not
            // bound, so the callback can receive -1.
            holder.clickListener.onResult(holder.bindingAdapterPosition)

        }
    }

    class ClickableDetailViewHolder(
        itemView: View,
        private val clickListener: ResultCallback<Int>
    ) : ItemViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.clickable_detail_text)

        init {
            itemView.setOnClickListener { onItemClick(this, it) }
        }

        fun onItemClick(holder:ClickableDetailViewHolder,view: View) {
            holder.clickListener.onResult(holder.bindingAdapterPosition)

        }
    }

    class TitleViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title_text)
    }

    class SubtitleViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle_text)
    }

    class ClickableTitleViewHolder(
        itemView: View,
        private val clickListener: ResultCallback<Int>
    ) : ItemViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.clickable_title_text)

        init {
            itemView.setOnClickListener { onItemClick(this, it) }
        }

        fun onItemClick(holder:ClickableTitleViewHolder,view: View) {
            holder.clickListener.onResult(holder.bindingAdapterPosition)

        }
    }

    class ToggleViewHolder(itemView: View) : ItemViewHolder(itemView) {
        /**
         * No listener is attached here; toggle state handling is up to whoever binds this holder.
         */
        val toggleButton: ToggleButton = itemView.findViewById(R.id.toggle_button)
    }

    class ClickableHeaderViewHolder(
        itemView: View,
        private val clickListener: ResultCallback<Int>
    ) : ItemViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.clickable_header_text)

        init {
            itemView.setOnClickListener { onItemClick(this, it) }
        }

        fun onItemClick(holder:ClickableHeaderViewHolder,view: View) {
            holder.clickListener.onResult(holder.bindingAdapterPosition)

        }
    }

}
