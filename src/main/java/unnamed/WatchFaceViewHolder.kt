package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One face of a watch face list: the face image, the overlay drawn over a custom background and
 * the status text. A tap reports the holder's position to the selection listener.
 */
class WatchFaceViewHolder(view: View, selectionListener: ResultCallback<Int?>) : RecyclerView.ViewHolder(view) {
    val iconIv: ImageView = view.findViewById(R.id.iv_watch_face_icon)
    val overlayIv: ImageView? = view.findViewById(R.id.iv_watch_face_overlay)
    val statusTv: TextView = view.findViewById(R.id.tv_watch_face_status)

    init {
        view.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) selectionListener.onResult(position)
        }
    }
}
