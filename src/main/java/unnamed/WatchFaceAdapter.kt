/*
 * Adapts a list of watch faces for display and shows three shared placeholder entries whenever the
 * list is empty. submitWatchFaces replaces the list and redraws it. Binding either shows a
 * placeholder drawable or hands the face to WatchFaceLoader, then sets a status label. Taps come
 * back from each view holder through selectionListener, which forwards only real faces to the
 * caller's callback.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.face.WatchFace

/**
 * Watch face list adapter.
 *
 * @param context context.
 * @param callback selection callback.
 */
open class WatchFaceAdapter(context: BaseActivity, callback: ResultCallback<WatchFace>?)
    : WatchFaceAdapter2<WatchFaceViewHolder>(context, callback) {
    /**
     * List data set.
     */
    private var faces: List<WatchFace> = placeholderFaces
    /**
     * Given to every view holder. A null index, an out-of-range index or a placeholder entry is
     * ignored.
     */
    private val selectionListener = object : ResultCallback<Int?> {
        override fun onResult(deviceIndex: Int?) {
            deviceIndex ?: return
            getWatchFaces().getOrNull(deviceIndex)?.let {
                if (it.isPlaceHolder) return
                callback?.onResult(it)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun submitWatchFaces(faces: List<WatchFace>) {
        // An empty list falls back to the placeholders, so the item count stays at 3 rather than
        // 0.
        this.faces = faces.ifEmpty { placeholderFaces }
        // The whole list is redrawn because it is replaced as a unit.
        notifyDataSetChanged()
    }

    override fun getWatchFaces(): List<WatchFace> {
        return faces
    }

    override fun getItemCount(): Int {
        return getWatchFaces().size
    }

    override fun onBindViewHolder(holder: WatchFaceViewHolder, position: Int) {
        // An out-of-range position leaves the holder as it is.
        val watchFace = getWatchFaces().getOrNull(position) ?: return
        if (watchFace.isPlaceHolder) {
            // This cancels any Glide load pending on a recycled view, so a late image cannot
            // overwrite the placeholder drawable.
            Glide.with(context)
                .clear(holder.iconIv)
            holder.iconIv.setImageResource(watchFace.placeHolderRes)
            holder.statusTv.visibility = View.GONE
            holder.overlayIv?.let {
                it.setImageBitmap(null)
                // INVISIBLE hides the overlay but keeps its layout space.
                it.visibility = View.INVISIBLE
            }
        } else {
            WatchFaceLoader.instance.load(context, watchFace, holder.iconIv, holder.overlayIv)
            holder.statusTv.visibility = View.VISIBLE
        }
        // The label is set even for placeholders, whose label view is hidden.
        setStatusText(holder.statusTv, watchFace.localStatus)
        holder.statusTv.isEnabled = isEnabled
        holder.itemView.isEnabled = isEnabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchFaceViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(ItemLayouts.itemWatchFace, parent, false)
        // The 24dp padding is subtracted once for the row before dividing. For example, a 1080px
        // screen at density 3 gives (1080 - 72) / 3 = 336px per item.
        val parentPadding = DensityUtil.dp2px(24f)
        // Three items per row across the screen width
        val width = (DensityUtil.getScreenSize(context).width - parentPadding) / 3
        view.layoutParams = view.layoutParams.apply { this.width = width }
        return WatchFaceViewHolder(view, selectionListener)
    }

    @SuppressLint("ResourceType", "UseCompatLoadingForColorStateLists")
    open fun setStatusText(btn: TextView?, status: Int) {
        btn ?: return
        // The disabled label overrides any status.
        if (!isEnabled) {
            btn.setText(StringRes.statusDisabled)
            return
        }
        // Only status 3 gets the current label; 2 and every other value get the default label.
        val resId = when (status) {
            2 -> StringRes.statusDefault
            3 -> StringRes.statusCurrent
            else -> StringRes.statusDefault
        }
        btn.setText(resId)
    }

    companion object {
        /**
         * These are resolved once when the companion is first used, and the placeholder list is
         * shared by every adapter instance.
         */
        val styleProvider = AppContainer.instance.styleProvider()
        val placeholderRes = styleProvider.placeholderResources()

        /**
         * Each placeholder uses one of the provider's three resources and shows "--" as its name.
         */
        val placeholderFaces = listOf(
            WatchFace().apply {
                isPlaceHolder = true
                placeHolderRes = placeholderRes.first
                displayName = "--"
            },
            WatchFace().apply {
                isPlaceHolder = true
                placeHolderRes = placeholderRes.second
                displayName = "--"
            },
            WatchFace().apply {
                isPlaceHolder = true
                placeHolderRes = placeholderRes.third
                displayName = "--"
            })
    }
}
