/*
 * Shows an app-upgrade description in a dialog that cannot be cancelled, pinned to the bottom of
 * the screen, with cancel, market and download buttons. Callers fill a serializable Builder and
 * call create(), which attaches the builder to the new dialog. onViewCreated then uses a Builder
 * found in the arguments under KEY_DIALOG_PARAM instead, if there is one, and renders it through
 * updateView. The buttons only forward clicks to onClickListener, so what follows, including
 * dismissal, is up to the listener.
 */
package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import java.io.Serializable
import unnamed.BaseDialogFragment
import unnamed.BundleUtils
import unnamed.R

/**
 * 升级描述弹窗
 */
class UpgradeApkDescDialog : BaseDialogFragment() {

    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var cancelTv: TextView
    private lateinit var marketTv: TextView
    private lateinit var downloadTv: TextView

    /**
     * Read at click time, so it can be set or replaced after the view exists; while it is null the
     * buttons do nothing.
     */
    var onClickListener: OnDialogClickListener? = null
    var mBuilder: Builder? = null

    /**
     * True from show() until the dialog is dismissed.
     */
    var isShow = false
        private set


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.dialog_upgrade_apk_desc,
            container,
            false
        )
        titleTv = view.findViewById(R.id.tv_upgrade_title)
        contentTv = view.findViewById(R.id.tv_upgrade_content)
        cancelTv = view.findViewById(R.id.tv_upgrade_cancel)
        marketTv = view.findViewById(R.id.tv_upgrade_market)
        downloadTv = view.findViewById(R.id.tv_upgrade_download)
        cancelTv.setOnClickListener { onClickListener?.onCancelClick() }
        marketTv.setOnClickListener { onClickListener?.onMarketClick() }
        downloadTv.setOnClickListener { onClickListener?.onDownloadClick() }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.also { window ->
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.dimAmount = 0.5f
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // Full screen width with bottom gravity makes the dialog a strip along the bottom
            // edge, and its height follows the content.
            lp.width = getScreenWidth()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.dialog_bg_color
                    )
                )
            )
            window.decorView.rootView.setBackgroundColor(Color.TRANSPARENT)
            // The edited attributes take effect only once they are assigned back to the window.
            window.attributes = lp
            // Back presses and touches outside do not close the dialog.
            this.isCancelable = false
            // Keep the builder passed to create() unless the arguments carry one
            arguments?.let {
                BundleUtils.getSerializableCompat(
                    it, KEY_DIALOG_PARAM,
                    Builder::class.java
                )
            }?.let { mBuilder = it }
            updateView(mBuilder)
        }
    }

    /**
     * Copies the builder's fields into the views, and does nothing when the builder is null or the
     * fragment is not attached. It can therefore be called again later to refresh the text.
     */
    fun updateView(builder: Builder?) {
        if (builder != null && !isDetached && isAdded) {
            titleTv.text = builder.title
            contentTv.text = builder.content
            // An empty installBtnText keeps the label defined in the layout.
            builder.installBtnText.takeIf { it.isNotEmpty() }?.let { downloadTv.text = it }
            // GONE rather than INVISIBLE, so the market button takes up no space when the app is
            // not published to a market.
            marketTv.visibility = if (builder.publishedToMarket) View.VISIBLE else View.GONE
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Set before delegating, so a check right after show() already sees true while the
        // fragment transaction is still pending.
        isShow = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        isShow = false
        super.onDismiss(dialog)
    }

    interface OnDialogClickListener {
        fun onDownloadClick()

        fun onMarketClick()

        fun onCancelClick()
    }

    /**
     * Serializable so that it can be stored in a Bundle under KEY_DIALOG_PARAM; each setter
     * returns the same builder for chaining.
     */
    class Builder : Serializable {

        var title: String = ""
        var content: String = ""
        var publishedToMarket = false
        var installBtnText: String = ""

        fun setTitle(title: String) = apply { this.title = title }

        fun setContent(content: String) = apply { this.content = content }

        fun setPublishedToMarket(publishedToMarket: Boolean) = apply { this.publishedToMarket = publishedToMarket }

        fun setInstallBtnText(installBtnText: String) = apply { this.installBtnText = installBtnText }

        /**
         * The builder is attached directly, not through the arguments, so it is in the arguments
         * only if the caller puts it there.
         */
        fun create(): UpgradeApkDescDialog {
            val dialog = UpgradeApkDescDialog()
            dialog.mBuilder = this
            return dialog
        }

    }

    companion object {
        const val KEY_DIALOG_PARAM = "dialog_param"
    }
}
