/*
 * Holds three theme colours, parsed from hex strings on first access.
 */
package unnamed

import android.graphics.Color

/**
 * 主题色
 */
object ThemeColors {

    val green: Int = Color.parseColor("#62bb4d")

    val blue: Int = Color.parseColor("#5aafe9")

    val orange: Int = Color.parseColor("#eea23b")
}
