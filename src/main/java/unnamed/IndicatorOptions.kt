package unnamed

import android.animation.ArgbEvaluator
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Settings of a page indicator (the copied indicator drawers read them): page count and current
 * page, how far the page has slid, slot sizes, gap, colours and slide mode.
 */
class IndicatorOptions {
    var indicatorStyle: Int = 0
    var slideMode: Int = 0
    var pageSize: Int = 0
    var currentPosition: Int = 0
    var slideProgress: Float = 0f
    var showOneItem: Boolean = false
    var normalColor: Int = 0
    var checkedColor: Int = 0
    var normalSliderWidth: Float = 0f
    var checkedSliderWidth: Float = 0f
    var sliderHeight: Float = 0f
    var sliderGap: Float = 0f

    /** The width of a slot, the checked one aside. */
    val sliderWidth: Float get() = normalSliderWidth
}

/** Base of the indicator drawers: the options, one paint and the colour blend between slots. */
abstract class BaseDrawer(val options: IndicatorOptions) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var argbEvaluator: ArgbEvaluator? = ArgbEvaluator()
    val normalWidth: Float get() = options.normalSliderWidth
    val checkedWidth: Float get() = options.checkedSliderWidth
    val isWidthEqual: Boolean get() = options.normalSliderWidth == options.checkedSliderWidth

    abstract fun draw(canvas: Canvas)
}

/** Bounds for the drawers' offsets. */
object MathHelper {
    fun coerceAtLeast(value: Float, minimum: Float): Float = if (value < minimum) minimum else value
    fun coerceAtMost(value: Float, maximum: Float): Float = if (value > maximum) maximum else value
}

/** Draws each slot as a circle or, when the slots differ in width, a pill. */
class DefaultIndicatorDrawer(indicatorOptions: IndicatorOptions) : IndicatorDrawer(indicatorOptions) {
    override fun drawRect(canvas: Canvas, radiusX: Float, radiusY: Float) {
        val radius = indicatorRect.height() / 2
        canvas.drawRoundRect(indicatorRect, radius, radius, paint)
    }
}

/** Draws each slot as a dash: a plain rectangle. */
class StyleTwoIndicatorDrawer(indicatorOptions: IndicatorOptions) : IndicatorDrawer(indicatorOptions) {
    override fun drawRect(canvas: Canvas, radiusX: Float, radiusY: Float) {
        canvas.drawRect(indicatorRect, paint)
    }
}

/** Draws each slot as a rounded rectangle with the given corner radii. */
class StyleFourIndicatorDrawer(indicatorOptions: IndicatorOptions) : IndicatorDrawer(indicatorOptions) {
    override fun drawRect(canvas: Canvas, radiusX: Float, radiusY: Float) {
        canvas.drawRoundRect(indicatorRect, radiusX, radiusY, paint)
    }
}
