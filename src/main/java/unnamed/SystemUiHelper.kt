package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Status- and navigation-bar styling of full-screen pages.
 */
object SystemUiHelper {

    /**
     * Lays the content out behind a transparent status bar; lightStatusBar gives dark icons,
     * lightNavigationBar dark navigation buttons.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun applyFlags(activity: Activity, lightStatusBar: Boolean, lightNavigationBar: Boolean) {
        val window = activity.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (lightStatusBar) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (lightNavigationBar) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.decorView.systemUiVisibility = flags
    }
}
