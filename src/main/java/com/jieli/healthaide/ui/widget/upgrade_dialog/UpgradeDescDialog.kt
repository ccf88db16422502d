/*
 * Builds a vertical column in code: a centred title, the notes, and a row with two equal buttons.
 * It fills them from a Builder, stored before the view exists and applied in onCreateView, or
 * replaced later through updateView. Button clicks go to the listener and do not close the dialog,
 * so the listener decides whether to dismiss it. isShow is true from show() until onDismiss.
 */
package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import unnamed.BaseDialogFragment

/**
 * 升级描述弹窗: the new version's title and release notes, with a left (later) and a right
 * (upgrade) button.
 */
class UpgradeDescDialog : BaseDialogFragment() {

    /**
     * Neither callback is passed the dialog; the receiver needs its own reference to dismiss it.
     */
    interface OnUpgradeDescListener {
        fun onLeftClick()

        fun onRightClick()
    }

    var builder: Builder = Builder()
        private set

    /**
     * Read when a button is clicked, so it can be set or changed after the view exists; a null
     * listener makes the buttons do nothing.
     */
    private var listener: OnUpgradeDescListener? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var leftTv: TextView? = null
    private var rightTv: TextView? = null

    /**
     * True from show() until the dialog is dismissed.
     */
    var isShow = false
        private set

    fun setOnUpgradeDescListener(listener: OnUpgradeDescListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in pixels, used as the outer padding and again as the space above and below the
        // notes: at density 3.0 this is 48 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        // The dialog cannot be closed with back or an outside tap, so it leaves only by a button
        // handler or a dismiss from code.
        isCancelable = false
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            titleTv = TextView(context).apply { gravity = Gravity.CENTER; textSize = 17f }.also { addView(it) }
            contentTv = TextView(context).apply { setPadding(0, padding, 0, padding) }.also { addView(it) }
            // A LinearLayout is horizontal by default, so the two buttons sit side by side.
            val buttons = LinearLayout(context).also { addView(it) }
            leftTv = TextView(context).apply {
                gravity = Gravity.CENTER
                setOnClickListener { listener?.onLeftClick() }
            }.also { buttons.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
            rightTv = TextView(context).apply {
                gravity = Gravity.CENTER
                setOnClickListener { listener?.onRightClick() }
            }.also { buttons.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
            // Shows the texts of a builder that was set before the view existed.
            updateView(builder)
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen and height wraps the notes, so long notes make the dialog
        // taller.
        dialog?.window?.setLayout((getScreenWidth() * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Keeps the builder and shows its texts when the views exist.
     */
    fun updateView(builder: Builder) {
        this.builder = builder
        titleTv?.text = builder.title
        contentTv?.text = builder.content
        leftTv?.text = builder.leftText
        rightTv?.text = builder.rightText
    }

    override fun show(manager: FragmentManager, tag: String?) {
        isShow = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        isShow = false
        super.onDismiss(dialog)
    }

    class Builder {
        var title: String? = null
        var content: String? = null
        var leftText: String? = null
        var rightText: String? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun setContent(content: String?) = apply { this.content = content }

        fun setLeftText(leftText: String?) = apply { this.leftText = leftText }

        fun setRightText(rightText: String?) = apply { this.rightText = rightText }

        /**
         * Only attaches this builder; the caller still calls show().
         */
        fun create(): UpgradeDescDialog = UpgradeDescDialog().also { it.builder = this }
    }
}
