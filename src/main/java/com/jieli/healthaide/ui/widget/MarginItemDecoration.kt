/*
 * Gives every RecyclerView item the same fixed pixel offsets on all four sides, so the gap between
 * two stacked items is the bottom margin plus the top margin.
 */
package com.jieli.healthaide.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(
    private val marginLeft: Int,
    private val marginTop: Int,
    private val marginRight: Int,
    private val marginBottom: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.set(marginLeft, marginTop, marginRight, marginBottom)
    }
}
