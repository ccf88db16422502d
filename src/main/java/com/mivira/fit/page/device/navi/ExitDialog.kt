/*
 * Builds its message and a row of two equal buttons in code, with texts from StringResourceIds.
 * Clicks go to the Listener and do not close the dialog themselves. The showing flag is raised in
 * show() and lowered in both dismiss() and onDismiss, so it is cleared whether the dialog is
 * closed from code or by the system.
 */
package com.mivira.fit.page.device.navi

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import unnamed.AppDialogFragment
import unnamed.DensityUtil
import unnamed.StringResourceIds

/**
 * Shown when a route is planned: the left button leaves it, the right one starts the guidance on
 * the watch.
 */
class ExitDialog : AppDialogFragment() {

    interface Listener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var listener: Listener? = null
    /**
     * Tracks whether this dialog was shown and not yet closed; callers read it through isShow()
     * before showing again.
     */
    private var showing = false

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * True from show() until dismiss() or onDismiss runs.
     */
    fun isShow(): Boolean = showing

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16 dp converted by DensityUtil, used as padding on all four sides.
        val padding = DensityUtil.dp2px(16f)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        root.addView(TextView(context).apply { setText(StringResourceIds.naviExitMessage) })
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            setText(StringResourceIds.naviExitLeave)
            // Read at click time; with no listener the click does nothing and the dialog stays
            // open.
            setOnClickListener { listener?.onLeftClick() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            setText(StringResourceIds.naviExitStart)
            setOnClickListener { listener?.onRightClick() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showing = true
        super.show(manager, tag)
    }

    /**
     * Also cleared here, not only in onDismiss, so the flag drops as soon as code asks for the
     * close.
     */
    override fun dismiss() {
        showing = false
        super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }
}
