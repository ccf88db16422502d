package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One style category of the face market; a tap reports the holder's position. */
class CategoryViewHolder(view: View, clickListener: ResultCallback<Int?>) : RecyclerView.ViewHolder(view) {
    private val nameTv: TextView = view.findViewById(R.id.tv_category_name)

    init {
        view.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) clickListener.onResult(position)
        }
    }

    fun getNameTv(): TextView = nameTv
}
