/*
 * Paints a row of page-indicator sliders on a Canvas from options: page count, current position,
 * slide progress, widths, gap, height, colors and slideMode. draw chooses the path: equal widths
 * with a nonzero mode give an inactive row plus a moving checked overlay, mode 4 animates each
 * item's width, and anything else is a static row. Each step sets paint.color and the shared
 * indicatorRect, then calls the subclass's drawRect with sliderHeight as both radii.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.RectF

/**
 * 指示器绘制器
 * 根据选取的不同模式绘制对应图形
 */
abstract class IndicatorDrawer(indicatorOptions: IndicatorOptions) : BaseDrawer(indicatorOptions) {
    /**
     * Overwritten before every drawRect call, so it holds only the latest item's bounds.
     */
    val indicatorRect = RectF()
    abstract fun drawRect(canvas: Canvas, radiusX: Float, radiusY: Float)
    override fun draw(canvas: Canvas) {
        val count = options.pageSize
        // && binds tighter than ||, so a single page is drawn only with showOneItem; zero pages
        // draw nothing.
        if (count > 1 || options.showOneItem && count == 1) {
            // With equal widths, modes other than 2, 3 and 5, including 4, get only the inactive
            // row.
            if (isWidthEqual && options.slideMode != 0) {
                drawInactiveAll(canvas, count)
                drawByMode(canvas)
            } else {
                if (options.slideMode == 4) {
                    for (i in 0 until count) {
                        drawItemAt(canvas, i)
                    }
                } else {
                    drawDefaultIndicators(canvas, count)
                }
            }
        }
    }

    fun drawByMode(canvas: Canvas) {
        paint.color = options.checkedColor
        when (options.slideMode) {
            2 -> drawWorm(canvas)
            3 -> drawSwap(canvas)
            5 -> drawColorMorph(canvas)
        }
    }

    fun drawColorMorph(canvas: Canvas) {
        val selectedPosition = options.currentPosition
        val progress = options.slideProgress
        // For position 2, normalWidth 10 and gap 4, offset is 28.
        val offset = normalWidth * selectedPosition + selectedPosition * options.sliderGap
        //颜色渐变的点
        if (progress < 0.99) {
            val color = argbEvaluator?.evaluate(progress, options.checkedColor, options.normalColor) as Int
            paint.color = color
            indicatorRect.set(offset, 0F, offset + normalWidth, options.sliderHeight)
            drawRect(canvas, options.sliderHeight, options.sliderHeight)
        }
        //right changing
        var rightOffset = offset + options.sliderGap + options.normalSliderWidth
        // On the last position the neighbour to light up wraps to the first item at 0.
        if (selectedPosition == options.pageSize - 1) {
            rightOffset = 0f
        }
        // At progress 0.25 the current item is a quarter of the way to normalColor and the
        // neighbour three quarters of the way.
        val color = argbEvaluator?.evaluate(1 - progress, options.checkedColor, options.normalColor) as Int
        paint.color = color
        indicatorRect.set(rightOffset, 0F, rightOffset + normalWidth, options.sliderHeight)
        drawRect(canvas, options.sliderHeight, options.sliderHeight)
    }

    fun drawDefaultIndicators(canvas: Canvas, count: Int) {
        var left = 0F
        for (i in 0 until count) {
            // Widths 8 and 16, gap 4, three items with the middle one current give 0–8, 12–28 and
            // 32–40.
            val floatRadius = if (i == options.currentPosition) checkedWidth else normalWidth
            paint.color = if (i == options.currentPosition) options.checkedColor else options.normalColor
            indicatorRect.set(left, 0F, left + floatRadius, options.sliderHeight)
            drawRect(canvas, options.sliderHeight, options.sliderHeight)
            left += floatRadius + options.sliderGap
        }
    }

    fun drawItemAt(canvas: Canvas, position: Int) {
        val activeColor = options.checkedColor
        val indicatorSpace = options.sliderGap
        val gRadius = options.sliderHeight
        val currentPosition = options.currentPosition
        val fRadius = options.normalSliderWidth
        val mafRadius = options.checkedSliderWidth
        // Earlier items keep their slot unless the last item is current; then they drift right by
        // (checked − normal width) × progress, leaving room for the first item growing at 0.
        if (position < currentPosition) {
            paint.color = options.normalColor
            val pointLeft = if (currentPosition == options.pageSize - 1) {
                //最后一个之前设置缩小
                position * fRadius + position * indicatorSpace + (mafRadius - fRadius) * options.slideProgress
            } else {
                position * fRadius + position * indicatorSpace
            }
            indicatorRect.set(pointLeft, 0F, pointLeft + fRadius, gRadius)
            drawRect(canvas, gRadius, gRadius)
        } else if (position == currentPosition) {
            paint.color = activeColor
            val right = options.slideProgress
            //当前Position的右侧的 Radius变小
            if (currentPosition == options.pageSize - 1) {
                //最后一个 切换颜色
                val color = argbEvaluator?.evaluate(right, activeColor, options.normalColor) as Int
                paint.color = color

                //draw Last Left
                val rightOffSet = (options.pageSize - 1) * (options.sliderGap + fRadius) + mafRadius
                // The right edge stays fixed and the left edge moves right, shrinking the last
                // item from checked to normal width.
                val left = rightOffSet - mafRadius + (mafRadius - fRadius) * right
                indicatorRect.set(left, 0F, rightOffSet, gRadius)
                drawRect(canvas, gRadius, gRadius)
            } else {
                if (right < 1.0f) {
                    val color = argbEvaluator?.evaluate(right, activeColor, options.normalColor) as Int
                    paint.color = color
                    //draw Left
                    val pointLeft = position * fRadius + position * indicatorSpace
                    // Width shrinks from checkedSliderWidth at progress 0 to normalSliderWidth at
                    // 1: widths 8 and 16, gap 4, position 1, progress 0.5 give 12–24.
                    val gf = fRadius + (mafRadius - fRadius) * (1 - right)
                    indicatorRect.set(pointLeft, 0F, pointLeft + gf, gRadius)
                    drawRect(canvas, gRadius, gRadius)
                }
            }
            //当前Position的左侧 Radius变大
            if (currentPosition == options.pageSize - 1) {
                if (right > 0.0f) {
                    val color = argbEvaluator?.evaluate(1 - right, activeColor, options.normalColor) as Int
                    paint.color = color
                    val bgf = fRadius + (mafRadius - fRadius) * right
                    indicatorRect.set(0F, 0F, bgf, gRadius)
                    drawRect(canvas, gRadius, gRadius)
                }
            } else {
                if (right > 0.0f) {
                    val color = argbEvaluator?.evaluate(1 - right, activeColor, options.normalColor) as Int
                    paint.color = color
                    val leftOffset =
                        position * fRadius + position * indicatorSpace + fRadius + (indicatorSpace + mafRadius)
                    // The next item's right edge is fixed and its left edge moves left as it
                    // grows; the same numbers give 28–40, keeping the 4 gap.
                    val left = leftOffset - fRadius - (mafRadius - fRadius) * right
                    indicatorRect.set(left, 0F, leftOffset, gRadius)
                    drawRect(canvas, gRadius, gRadius)
                }
            }
        } else {
            val afterP = currentPosition + 1
            if (afterP == position) {
                // While sliding, the next item is drawn by the growing branch above, so it is
                // skipped here.
                if (options.slideProgress != 0f) return
            }
            paint.color = options.normalColor
            val pointLeft = position * normalWidth + position * indicatorSpace
            val right = pointLeft + (mafRadius - normalWidth)
            indicatorRect.set(right, 0F, right + normalWidth, gRadius)
            drawRect(canvas, gRadius, gRadius)
        }
    }

    fun drawWorm(canvas: Canvas) {
        val currentPosition = options.currentPosition
        val indicatorSpace = options.sliderGap
        val gRadius = options.sliderHeight

        // checkedWidth 10, gap 4, position 1, progress 0.5 give 21–31; the slider moves one full
        // slot as progress reaches 1.
        val activeW = currentPosition * checkedWidth + currentPosition * indicatorSpace + (checkedWidth + indicatorSpace) * options.slideProgress
        indicatorRect.set(activeW, 0F, activeW + checkedWidth, gRadius)
        drawRect(canvas, gRadius, gRadius)
    }

    private fun drawSwap(canvas: Canvas) {
        val gRadius = options.sliderHeight
        val progress = options.slideProgress
        val currentPosition = options.currentPosition
        val spaceW = options.sliderGap + options.normalSliderWidth
        val indicatorOffset = IndicatorUtils.getIndicatorOffset(options, checkedWidth, currentPosition)
        val activeRadiusX = options.normalSliderWidth
        // Before MathHelper, the left term is negative in the first half and the right term
        // reaches spaceW at progress 0.5, so the right edge stretches first and the left edge
        // follows.
        val offSet = indicatorOffset + MathHelper.coerceAtLeast((progress - 0.5f) * spaceW * 2, 0F)
        val rightOffset =
            indicatorOffset + MathHelper.coerceAtMost(progress * spaceW * 2, spaceW) + options.normalSliderWidth / 2
        indicatorRect.set(offSet - activeRadiusX / 2, 0F, rightOffset, gRadius)
        drawRect(canvas, gRadius, gRadius)
    }


    fun drawInactiveAll(canvas: Canvas, count: Int) {
        for (i in 0 until count) {
            paint.color = options.normalColor
            // Items are right-aligned in checkedWidth-plus-gap slots, the same slots drawWorm
            // moves across.
            val leftOffset = i * checkedWidth + (i * options.sliderGap) + (checkedWidth - normalWidth)
            indicatorRect.set(leftOffset, 0F, leftOffset + normalWidth, options.sliderHeight)
            drawRect(canvas, options.sliderHeight, options.sliderHeight)
        }
    }
}
