package unnamed

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.face.WatchFace

abstract class WatchFaceAdapter2<VH: WatchFaceViewHolder>(
    val context: BaseActivity,
    private val callback: ResultCallback<WatchFace>?
): RecyclerView.Adapter<VH>() {

    var watchFaces: List<WatchFace> = ArrayList()
        private set
    var isEnabled: Boolean = false
        private set

    /**
     * Every row depends on enabled, so the whole list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEnabled2(enabled: Boolean) {
        this.isEnabled = enabled
        notifyDataSetChanged()
    }

    abstract fun submitWatchFaces(faces: List<WatchFace>)
}
