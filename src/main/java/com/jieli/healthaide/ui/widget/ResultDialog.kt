/*
 * Builder copies its fields into a new instance, and onCreateView builds the view in code from
 * them, so they must be set before the dialog is shown. The button reports resultCode to the
 * listener and does not dismiss the dialog. isShow is raised in show and cleared in onDismiss.
 */
package com.jieli.healthaide.ui.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import unnamed.BaseDialogFragment

/**
 * Shows the outcome of a task: an image, a text and one button. The button hands the result code
 * to the listener, which decides what happens next (e.g. try again on failure).
 */
class ResultDialog : BaseDialogFragment() {

    fun interface OnResultListener {
        fun onResult(code: Int)
    }

    /**
     * Held only in memory, not in arguments: after the system recreates the fragment they are back
     * to 0 and null.
     */
    private var imgId = 0
    private var resultCode = 0
    private var result: String? = null
    private var btnText: String? = null
    private var listener: OnResultListener? = null

    /**
     * True from show() until the dialog is dismissed.
     */
    var isShow = false
        private set

    fun setOnResultListener(listener: OnResultListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (24 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            // Zero means no image, so no ImageView is added.
            if (imgId != 0) {
                addView(ImageView(context).apply { setImageResource(imgId) })
            }
            addView(TextView(context).apply {
                text = result
                gravity = Gravity.CENTER
                setPadding(0, padding / 2, 0, padding / 2)
            })
            addView(Button(context).apply {
                text = btnText
                // The click does not dismiss, so the listener decides whether to close the dialog
                // or try again.
                setOnClickListener { listener?.onResult(resultCode) }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // 80% of getScreenWidth(): a width of 1080 gives 864 px.
        dialog?.window?.setLayout((getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Set before super.show, so a caller can guard against a second show right away.
        isShow = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before the base class handles the dismissal.
        isShow = false
        super.onDismiss(dialog)
    }

    class Builder {
        private var imgId = 0
        private var resultCode = 0
        private var result: String? = null
        /**
         * Cancelable by default; setCancel(false) stops back presses and outside touches from
         * closing the dialog.
         */
        private var cancel = true
        private var btnText: String? = null

        fun setImgId(imgId: Int) = apply { this.imgId = imgId }

        fun setResultCode(resultCode: Int) = apply { this.resultCode = resultCode }

        fun setResult(result: String?) = apply { this.result = result }

        fun setCancel(cancel: Boolean) = apply { this.cancel = cancel }

        fun setBtnText(btnText: String?) = apply { this.btnText = btnText }

        /**
         * Each call returns a new dialog, so one Builder can create several.
         */
        fun create(): ResultDialog = ResultDialog().also {
            it.imgId = imgId
            it.resultCode = resultCode
            it.result = result
            it.btnText = btnText
            it.isCancelable = cancel
        }
    }
}
