/*
 * Builds a small dialog in code, with a spinner, a reconnecting message and a cancel button, for
 * use while a watch reconnects. The owner registers a Callback with setCallback, and the cancel
 * button only forwards the tap to it, so closing the dialog is left to the owner. The show and
 * onDismiss overrides keep isShow in step, so callers can check it before showing the dialog a
 * second time.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shown while a bound watch reconnects; its cancel button hands the cancel to the callback.
 * isShow is true from show() until the dialog is dismissed.
 */
class ReconnectDialog : DialogFragment() {

    interface Callback {
        fun onCancel()
    }

    private var callback: Callback? = null

    var isShow = false
        private set

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // Twenty dp of padding goes on every side, and the message gets half of it (10 dp) above
        // and below to space it from the spinner and the button.
        val padding = DensityUtil.dp2px(20f)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                setText(R.string.reconnecting)
                gravity = Gravity.CENTER
                setPadding(0, padding / 2, 0, padding / 2)
            })
            addView(Button(context).apply {
                setText(R.string.cancel)
                // With no callback set, the tap does nothing and the dialog stays open.
                setOnClickListener { callback?.onCancel() }
            })
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // This is set before super.show, so isShow already reads true when this call returns,
        // before the dialog's views exist.
        isShow = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This is cleared on every dismissal, whether the owner dismissed the dialog or, when the
        // dialog is cancelable, the user did.
        isShow = false
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * Passing false keeps back presses and outside taps from closing the dialog, so only a
         * dismiss from code closes it.
         */
        fun newInstance(cancelable: Boolean): ReconnectDialog {
            return ReconnectDialog().apply { isCancelable = cancelable }
        }
    }
}
