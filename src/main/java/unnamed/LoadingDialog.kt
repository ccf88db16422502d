/*
 * Shows an indeterminate progress bar centred in a full frame on a transparent window. isShow
 * mirrors show() and onDismiss, and the constructor flag decides whether the user can cancel it.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A spinner shown while work runs. isShow is true from show() until the dialog is dismissed,
 * so a second show() on the same instance can be skipped.
 */
class LoadingDialog @JvmOverloads constructor(cancelable: Boolean = true) : DialogFragment() {

    var isShow = false
        private set

    init {
        // Set in init, so the flag is in place before any dialog is built. @JvmOverloads gives
        // Java a no-argument constructor that makes the dialog cancelable.
        isCancelable = cancelable
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Clears the window's default background so only the spinner is drawn. With no dialog the
        // call is skipped.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return FrameLayout(inflater.context).apply {
            addView(
                ProgressBar(inflater.context),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                )
            )
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Set before super.show, which commits the fragment asynchronously, so a caller checking
        // isShow right after already sees true.
        isShow = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reset before the base class removes the fragment. A cancel by the user also arrives
        // here.
        isShow = false
        super.onDismiss(dialog)
    }
}
