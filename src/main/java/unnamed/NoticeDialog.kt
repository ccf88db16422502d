/*
 * Builds an AlertDialog with a fixed title and message, plus a confirm button that dismisses it.
 * Each time the dialog starts, its window is widened to 90% of the screen. create stores the
 * requested type in the arguments under "type".
 */
package unnamed

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A notice with one confirm button. TYPE_NOTICE tells that the QR scan still lacks its
 * permissions and where to grant them.
 */
class NoticeDialog : BaseDialogFragment() {

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown.
     */
    private var canceledOnTouchOutside = true

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.notice_title)
            .setMessage(R.string.scan_permission_notice)
            .setPositiveButton(R.string.confirm_label) { _, _ -> dismiss() }
            .create()
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the window exists; a screen width of 1080 gives 972 wide.
        dialog?.window?.setLayout((getScreenWidth() * 0.9f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        const val TYPE_NOTICE = 1

        @JvmStatic
        fun create(type: Int): NoticeDialog = NoticeDialog().apply {
            // Arguments survive re-creation of the fragment, which plain fields such as
            // canceledOnTouchOutside do not.
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
