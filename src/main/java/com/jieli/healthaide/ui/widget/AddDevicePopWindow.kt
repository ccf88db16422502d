/*
 * Builds its menu in code: a vertical white list of two text rows. A click on a row sends that
 * row's action number to the listener. The window takes focus and accepts touches outside it.
 */
package com.jieli.healthaide.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.jieli.healthaide.R

/**
 * The add-device menu under the device page's add button: scan a QR code (action 1) or search
 * for the watch (action 2).
 */
class AddDevicePopWindow(context: Context) : PopupWindow(
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
) {

    fun interface OnAddDevicePopWindowListener {
        fun onAction(action: Int)
    }

    private var listener: OnAddDevicePopWindowListener? = null

    init {
        // 16 dp in pixels: at density 3.0 this is 48 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(item(context, R.string.add_device_scan, padding, 1))
            addView(item(context, R.string.add_device_search, padding, 2))
        }
        isFocusable = true
        isOutsideTouchable = true
        // Transparent, so only the white list shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun item(context: Context, textId: Int, padding: Int, action: Int) = TextView(context).apply {
        setText(textId)
        setTextColor(Color.BLACK)
        setPadding(padding, padding, padding, padding)
        // With no listener a click does nothing. Nothing here dismisses the menu, so the listener
        // has to call dismissPopupWindow.
        setOnClickListener { listener?.onAction(action) }
    }

    fun setOnAddDevicePopWindowListener(listener: OnAddDevicePopWindowListener?) {
        this.listener = listener
    }

    fun showPopupWindow(anchor: View) {
        // Places the menu below the anchor, aligned to the anchor's left edge.
        showAsDropDown(anchor)
    }

    fun dismissPopupWindow() {
        dismiss()
    }
}
