/*
 * Builds its layout in code as a vertical column: title, file name, then a horizontal bar. A
 * Builder fills the column. It is attached before any view exists and applied in onCreateView.
 * Each updateView call replaces it and refreshes the views. isShow is set in show() and cleared in
 * onDismiss, so a caller can check it before showing again.
 */
package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import unnamed.BaseDialogFragment

/**
 * 资源更新弹窗: the "i/n" title, the name of the file being sent and its progress (0 to 100).
 */
class UpdateResourceDialog : BaseDialogFragment() {

    /**
     * Set by Builder.create before the view exists and by updateView afterwards, so values given
     * before showing still appear when onCreateView applies it.
     */
    var builder: Builder = Builder()
        private set

    private var titleTv: TextView? = null
    private var nameTv: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * True from show() until the dialog is dismissed.
     */
    var isShow = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 24 dp in pixels, cut to an Int: at density 2.0 this is 48 px.
        val padding = (24 * resources.displayMetrics.density).toInt()
        // Back and outside taps do not close it; only a dismiss from code does.
        isCancelable = false
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            titleTv = TextView(context).apply { gravity = Gravity.CENTER }.also { addView(it) }
            nameTv = TextView(context).apply { gravity = Gravity.CENTER }.also { addView(it) }
            progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
            }.also { addView(it) }
            updateView(builder)
        }
    }

    override fun onStart() {
        super.onStart()
        // 85% of the screen width with the height wrapping the content: a 1000 px wide screen
        // gives an 850 px wide dialog.
        dialog?.window?.setLayout((getScreenWidth() * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Before onCreateView the views are still null, so the call only stores the builder, which
     * onCreateView shows later.
     */
    fun updateView(builder: Builder) {
        this.builder = builder
        titleTv?.text = builder.title
        nameTv?.text = builder.name
        // The Float is truncated against a max of 100, so 42.9 shows as 42.
        progressBar?.progress = builder.progress.toInt()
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
        var name: String? = null
        var progress = 0f

        fun setTitle(title: String?) = apply { this.title = title }

        fun setName(name: String?) = apply { this.name = name }

        fun setProgress(progress: Float) = apply { this.progress = progress }

        /**
         * Only attaches this builder; the caller still has to show the dialog.
         */
        fun create(): UpdateResourceDialog = UpdateResourceDialog().also { it.builder = this }
    }
}
