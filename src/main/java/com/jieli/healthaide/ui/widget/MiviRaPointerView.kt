/*
 * Draws an anti-aliased circle centred in the view. Its colour comes from the pointerColor XML
 * attribute, red by default, and setting either property redraws the view.
 */
package com.jieli.healthaide.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jieli.healthaide.R
import unnamed.DensityUtil

class MiviRaPointerView constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var color: Int = Color.RED
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Used as the circle's radius, so the default of 5 dp gives a dot 10 dp across. It is not read
     * from XML.
     */
    var size: Float = DensityUtil.dp2px(5f).toFloat()
        set(value) {
            field = value
            invalidate()
        }

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MiviRaPointerView)
        color = typeArray.getColor(R.styleable.MiviRaPointerView_pointerColor, Color.RED)
        // Returns the TypedArray to the framework once the colour has been read.
        typeArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = color
        paint.strokeWidth = size
        canvas.drawCircle(
            width / 2f, height / 2f, size, paint
        )
    }

}
