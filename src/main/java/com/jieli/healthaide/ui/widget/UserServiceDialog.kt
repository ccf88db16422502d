/*
 * Inflates dialog_user_service and ties its four clickable views to the single listener given
 * through setOnUserServiceListener. The two links only report the click and leave the dialog open.
 * Agree and exit first dismiss the dialog, then pass it to the listener. With no listener set,
 * agree and exit still dismiss but notify nothing.
 */
package com.jieli.healthaide.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.healthaide.R
import unnamed.AppDialogFragment

/**
 * Asks the user to agree to the user agreement and the privacy policy; the links open them.
 */
class UserServiceDialog : AppDialogFragment() {

    interface OnUserServiceListener {
        fun onAgree(dialog: AppDialogFragment?)

        fun onExit(dialog: AppDialogFragment?)

        fun onPrivacyPolicy()

        fun onUserService()
    }

    /**
     * Read at click time, so a listener set after the view is created still gets the clicks.
     */
    private var listener: OnUserServiceListener? = null

    fun setOnUserServiceListener(listener: OnUserServiceListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_user_service, container, false)
        view.findViewById<View>(R.id.tv_user_service).setOnClickListener { listener?.onUserService() }
        view.findViewById<View>(R.id.tv_privacy_policy).setOnClickListener { listener?.onPrivacyPolicy() }
        view.findViewById<View>(R.id.btn_agree).setOnClickListener {
            // Dismiss runs before the callback, so the listener is told only after the dialog has
            // been asked to close.
            dismiss()
            listener?.onAgree(this)
        }
        view.findViewById<View>(R.id.btn_exit).setOnClickListener {
            dismiss()
            listener?.onExit(this)
        }
        return view
    }
}
