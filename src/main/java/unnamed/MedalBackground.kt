package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat

/**
 * The panel behind the mine tab's earned medals: a rounded card in the medal colour.
 */
object MedalBackground {

    fun create(context: Context): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DensityUtil.dp2px(12f).toFloat()
        setColor(ContextCompat.getColor(context, R.color.medal_background))
    }
}
