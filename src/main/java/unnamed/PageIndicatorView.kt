/*
 * Draws a centred row of dots, one per adapter item, and recolours them when the pager's selected
 * page changes. setupWithViewPager moves the page callback from any earlier pager to the new one
 * and reads the count. Otherwise only notifyDataChanged reads the count again, so callers need it
 * after the adapter's item count changes.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Page dots under a ViewPager2: one dot a page, the current page's dot in the accent colour.
 * notifyDataChanged() re-reads the page count after the adapter's list changes.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var pageCount = 0
    private var currentPage = 0
    private val radius = DensityUtil.dp2px(3f).toFloat()
    private val gap = DensityUtil.dp2px(8f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            invalidate()
        }
    }

    fun setupWithViewPager(pager: ViewPager2) {
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager = pager
        pager.registerOnPageChangeCallback(pageCallback)
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        val pager = viewPager
        pageCount = pager?.adapter?.itemCount ?: 0
        currentPage = pager?.currentItem ?: 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A single page needs no dots.
        if (pageCount <= 1) return
        // The row spans all diameters plus the gaps between dots; with 3 pages, a 3dp radius and
        // an 8dp gap it is 18 + 16 = 34dp, and the first centre sits half the leftover width plus
        // one radius from the left.
        val totalWidth = pageCount * radius * 2 + (pageCount - 1) * gap
        var x = (width - totalWidth) / 2 + radius
        val y = height / 2f
        for (i in 0 until pageCount) {
            paint.color = if (i == currentPage) 0xFF1F7AE0.toInt() else 0xFFD5D9E0.toInt()
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 2 + gap
        }
    }
}
