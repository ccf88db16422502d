package unnamed

import androidx.fragment.app.DialogFragment

/**
 * The dialog handed to the click listeners of the app's prompt dialogs, so a listener can
 * dismiss it.
 */
open class AppDialogFragment : DialogFragment()
