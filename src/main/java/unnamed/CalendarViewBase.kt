/*
 * The 42 days of the page are computed once, at construction, into dateItemList. Their geometry is
 * filled only in onSizeChanged, so drawing and hit-testing rely on layout having run. One shared
 * paint is recoloured before each date's text, and the clickable type with its two date lists
 * decides both that colour and whether a tap is accepted.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import java.util.Calendar

/**
 * 日历月视图: draws one month as a grid of six weeks, Sunday first, with the trailing days of the
 * month before and the leading days of the month after. A tap selects the day under it and is
 * handed to subclasses through notifyDateSelected. Subclasses draw backgrounds and may draw a
 * date's text themselves (drawDate returns true).
 */
abstract class CalendarViewBase(
    context: Context,
    monthDate: Calendar,
    val type: Int,
    val viewAttrs: CalendarViewAttrs
) : View(context) {

    enum class ClickableType { NORMAL, CLICKABLE, UN_CLICKABLE }

    fun interface OnDateSelectedListener {
        fun onResult(date: CalendarDay, selected: Boolean, index: Int)
    }

    val year = monthDate.get(Calendar.YEAR)

    /** 1-12. */
    val month = monthDate.get(Calendar.MONTH) + 1

    /**
     * Holds ROWS * COLUMNS items in grid order, row by row from the top left; this list index is
     * what notifyDateSelected receives.
     */
    val dateItemList = ArrayList<DateItem>()

    val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = DensityUtil.dp(viewAttrs.textSize)
    }

    /**
     * Set in onSizeChanged to 40% of the smaller cell side, e.g. cells 100 by 132 px give 40; zero
     * until the view has a size.
     */
    var selectedRadius = 0f
        private set

    /**
     * NORMAL accepts every date, CLICKABLE only dates in clickableDateList (none while it is
     * null), and UN_CLICKABLE all but those in unClickableDateList. Matching uses CalendarDay
     * equality of year, month and day, which leaves state out.
     */
    var clickableType = ClickableType.NORMAL
    var clickableDateList: List<CalendarDay>? = null
    var unClickableDateList: List<CalendarDay>? = null
    var onDateSelectedListener: OnDateSelectedListener? = null

    private val cellHeight = DensityUtil.dp(44f)

    init {
        val first = CalendarDay(year, month, 1).toCalendar()
        // Back to the Sunday on or before the 1st.
        first.add(Calendar.DATE, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))
        // Walks 42 days from that Sunday. If the 1st is a Wednesday, DAY_OF_WEEK 4 minus SUNDAY 1
        // steps back three days, so cells 0-2 are PREVIOUS, then the month's days are CURRENT and
        // the rest NEXT.
        repeat(ROWS * COLUMNS) {
            val date = CalendarDay.from(first)
            date.state = when {
                first.get(Calendar.MONTH) + 1 == month -> CalendarDay.DayState.CURRENT
                first.before(CalendarDay(year, month, 1).toCalendar()) -> CalendarDay.DayState.PREVIOUS
                else -> CalendarDay.DayState.NEXT
            }
            // Geometry stays empty until onSizeChanged; an empty rectangle contains no point, so
            // earlier taps select nothing.
            dateItemList.add(DateItem(date, PointF(), PointF(), RectF(), RectF()))
            first.add(Calendar.DATE, 1)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, (cellHeight * ROWS).toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val cellWidth = w / COLUMNS.toFloat()
        selectedRadius = minOf(cellWidth, cellHeight) * 0.4f
        // ascent is negative, so this is the offset from the baseline to the text's middle;
        // subtracting it from the cell centre places the baseline so the digits sit centred.
        val textOffset = (selectedPaint.descent() + selectedPaint.ascent()) / 2
        dateItemList.forEachIndexed { index, item ->
            val left = index % COLUMNS * cellWidth
            // Example: index 9 with cells 100 wide is column 2, row 1, so left is 200 and top is
            // one cell height.
            val top = index / COLUMNS * cellHeight
            item.cellBounds = RectF(left, top, left + cellWidth, top + cellHeight)
            item.clickBounds = RectF(item.cellBounds)
            item.centerPoint = PointF(item.cellBounds.centerX(), item.cellBounds.centerY())
            item.drawPoint = PointF(item.centerPoint.x, item.centerPoint.y - textOffset)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        for (dateItem in dateItemList) {
            if (drawDate(canvas, dateItem)) continue
            // Days of the months before and after take nonCurrentTextColor whatever the clickable
            // type, though in NORMAL mode they can still be tapped.
            if (dateItem.date.state != CalendarDay.DayState.CURRENT) {
                selectedPaint.color = viewAttrs.nonCurrentTextColor
            } else {
                when (clickableType) {
                    ClickableType.NORMAL -> selectedPaint.color = viewAttrs.dateTextColor
                    ClickableType.CLICKABLE -> setClickablePaintColor(dateItem.date)
                    ClickableType.UN_CLICKABLE -> setUnClickablePaintColor(dateItem.date)
                }
            }
            drawDateText(canvas, dateItem, selectedPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Only the release is acted on; a point outside every cell gives -1 and is ignored.
            val index = dateItemList.indexOfFirst { it.clickBounds.contains(event.x, event.y) }
            if (index >= 0 && isClickable(dateItemList[index].date)) {
                val item = dateItemList[index]
                selectDate(true, item.date)
                notifyDateSelected(item, true, index)
                performClick()
            }
        }
        // True for every event so the down is consumed; otherwise the view would not receive the
        // ACTION_UP handled above.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun isClickable(date: CalendarDay): Boolean = when (clickableType) {
        ClickableType.NORMAL -> true
        ClickableType.CLICKABLE -> clickableDateList?.contains(date) == true
        ClickableType.UN_CLICKABLE -> unClickableDateList?.contains(date) != true
    }

    open fun drawBackground(canvas: Canvas) {
    }

    /**
     * True when the subclass drew the date's text itself.
     */
    open fun drawDate(canvas: Canvas, dateItem: DateItem): Boolean = false

    fun drawDateText(canvas: Canvas, dateItem: DateItem, paint: Paint) {
        canvas.drawText(dateItem.date.day.toString(), dateItem.drawPoint.x, dateItem.drawPoint.y, paint)
    }

    open fun notifyDateSelected(selectedDateItem: DateItem, selected: Boolean, index: Int) {
    }

    open fun selectDate(selected: Boolean, dateInfo: CalendarDay) {
        invalidate()
    }

    open fun setClickablePaintColor(date: CalendarDay) {
        selectedPaint.color = if (clickableDateList?.contains(date) == true) viewAttrs.dateTextColor else viewAttrs.unClickableTextColor
    }

    open fun setUnClickablePaintColor(date: CalendarDay) {
        selectedPaint.color = if (unClickableDateList?.contains(date) == true) viewAttrs.unClickableTextColor else viewAttrs.dateTextColor
    }

    companion object {
        const val ROWS = 6
        const val COLUMNS = 7
    }
}
