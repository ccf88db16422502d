package unnamed

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs, which size their window from the screen width.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Width of the screen in pixels.
     */
    fun getScreenWidth(): Int = resources.displayMetrics.widthPixels
}
