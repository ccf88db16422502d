/*
 * Lays out in code a centred text, a horizontal progress bar with max 100, and a tips line, and
 * fills them from a Builder. updateView stores a new builder and refreshes the views when they
 * exist, or leaves it for onCreateView when they do not. The dialog width comes from the builder
 * and is applied in onStart. isShow tracks show() and onDismiss.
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
 * 升级进度弹窗: a text and a progress bar (0 to 100) that cannot be dismissed by the user.
 */
class UpgradeProgressDialog : BaseDialogFragment() {

    /**
     * Also read in onStart for the width, so a width changed through updateView takes effect only
     * on the next onStart.
     */
    var builder: Builder = Builder()
        private set

    private var textTv: TextView? = null
    private var progressBar: ProgressBar? = null
    private var tipsTv: TextView? = null

    /**
     * True from show() until the dialog is dismissed.
     */
    var isShow = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (24 * resources.displayMetrics.density).toInt()
        // Progress cannot be closed by back or an outside tap; only code dismisses it.
        isCancelable = false
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            textTv = TextView(context).apply { gravity = Gravity.CENTER }.also { addView(it) }
            progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
            }.also { addView(it) }
            tipsTv = TextView(context).also { addView(it) }
            updateView(builder)
        }
    }

    override fun onStart() {
        super.onStart()
        // With the default 0.8, a 1080 px screen gives an 864 px wide dialog.
        dialog?.window?.setLayout((getScreenWidth() * builder.width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun updateView(builder: Builder) {
        this.builder = builder
        textTv?.text = builder.progressText
        // The Float is cut to an Int, so 99.6 shows as 99.
        progressBar?.progress = builder.progress.toInt()
        // Nulls and empty strings are dropped, the rest joined one per line: tips "Stay close"
        // with warning "" shows only "Stay close"; both null shows an empty text.
        tipsTv?.text = listOfNotNull(builder.tips, builder.warning).filter { it.isNotEmpty() }.joinToString("\n")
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
        /** Part of the screen width, 0 to 1. */
        var width = 0.8f
        var progressText: String? = null
        var progress = 0f
        /** Advice and a warning shown under the bar; empty ones are left out. */
        var tips: String? = null
        var warning: String? = null

        fun setWidth(width: Float) = apply { this.width = width }

        fun setProgressText(progressText: String?) = apply { this.progressText = progressText }

        fun setProgress(progress: Float) = apply { this.progress = progress }

        fun setTips(tips: String?) = apply { this.tips = tips }

        fun setWarning(warning: String?) = apply { this.warning = warning }

        /**
         * Only attaches this builder; showing it is up to the caller.
         */
        fun create(): UpgradeProgressDialog = UpgradeProgressDialog().also { it.builder = this }
    }
}
