package unnamed

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads pictures from the server into views with Glide.
 */
object ImageLoader {

    /**
     * Shows the picture at url cut to fill the view with corners rounded by cornerDp; the
     * placeholder shows while it loads and when the url is empty or fails. The request follows
     * the lifecycleOwner's life.
     */
    fun loadImage(url: String?, placeholder: Int, target: ImageView, lifecycleOwner: Fragment, cornerDp: Int) {
        Glide.with(lifecycleOwner)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(cornerDp.toFloat())))
            .into(target)
    }
}
