/*
 * Each call builds a new GradientDrawable, with colours read through the given context, so
 * changing one drawable never touches another.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat

/** The photo-face page's backgrounds: a rounded button and a framed picture. */
object BackgroundDrawables {
    fun buttonBackground(context: Context): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.dialog_button))
        // The radius and the 1 dp stroke below go through DensityUtil, so they keep their size
        // across screen densities.
        cornerRadius = DensityUtil.dp2px(20f).toFloat()
    }

    fun imageBackground(context: Context): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.app_background))
        setStroke(DensityUtil.dp2px(1f), ContextCompat.getColor(context, R.color.text_main))
        cornerRadius = DensityUtil.dp2px(8f).toFloat()
    }
}
