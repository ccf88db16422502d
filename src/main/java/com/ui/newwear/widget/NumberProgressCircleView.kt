package com.ui.newwear.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A progress ring: a full track circle in one colour and, from twelve o'clock clockwise, the arc of
 * the current percent in the other. Percents above 100 draw a full ring.
 */
class NumberProgressCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var trackColor = 0xFFE5E5EA.toInt()
    private var progressColor = 0xFF1F7AE0.toInt()
    private var percent = 0
    private val strokeWidth = 6f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@NumberProgressCircleView.strokeWidth
    }
    private val oval = RectF()

    /**
     * The track (unselected) colour and the progress (selected) colour.
     */
    fun setColors(unselectedColor: Int, selectedColor: Int) {
        trackColor = unselectedColor
        progressColor = selectedColor
        invalidate()
    }

    /**
     * Percent of the ring to fill, 0 to 100; values outside are clamped.
     */
    fun setCirclePercent(percent: Int) {
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        val size = minOf(width, height).toFloat()
        val left = (width - size) / 2 + half
        val top = (height - size) / 2 + half
        oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth)
        paint.color = trackColor
        canvas.drawArc(oval, 0f, 360f, false, paint)
        if (percent > 0) {
            paint.color = progressColor
            canvas.drawArc(oval, -90f, 360f * percent / 100, false, paint)
        }
    }
}
