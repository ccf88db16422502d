package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.face.WatchFace

/**
 * Draws a watch face into list images: a face with a custom background shows the photo with the
 * face's picture over it; any other face shows its picture alone.
 */
class WatchFaceLoader private constructor() {

    fun load(context: Context, watchFace: WatchFace, iconIv: ImageView, overlayIv: ImageView?) {
        val background = watchFace.customBgPathOnPhone
        if (overlayIv != null && !TextUtils.isEmpty(background)) {
            Glide.with(context).load(background).into(iconIv)
            Glide.with(context).load(watchFace.picUrl).into(overlayIv)
            overlayIv.visibility = View.VISIBLE
        } else {
            Glide.with(context).load(watchFace.picUrl).into(iconIv)
            overlayIv?.let {
                Glide.with(context).clear(it)
                it.setImageBitmap(null)
                it.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        val instance = WatchFaceLoader()
    }
}
