package com.mivira.fit.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * A row whose content fills the width and whose menu (the delete button) shows when the row is
 * swiped to the left.
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The content (first child of the row) is as wide as the row, so the menu starts hidden.
        val row = getChildAt(0) as? android.view.ViewGroup ?: return
        row.getChildAt(0)?.layoutParams?.let {
            if (it.width != measuredWidth && measuredWidth > 0) {
                it.width = measuredWidth
                row.getChildAt(0).layoutParams = it
            }
        }
    }

    fun closeMenu() = smoothScrollTo(0, 0)
}
