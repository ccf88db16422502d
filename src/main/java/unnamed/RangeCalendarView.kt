/*
 * A month calendar view that puts coloured circles on days falling inside one of two repeating
 * ranges. The ranges are measured in days from a RangeBaseline start date. getRangeType maps each
 * day to 0 (first range), 1 (second range) or -1 (neither). drawBackground and drawDate both use
 * that value, so only in-range days get a circle and have their text drawn here. A single selected
 * day, set through selectDate, gets a grey circle drawn over any range circle, and selection
 * events are passed on with the day's state forced to CURRENT.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class RangeCalendarView(
    context: Context, monthDate: Calendar, type: Int,
    rangeViewAttrs: RangeViewAttrs
) :
    CalendarViewBase(context, monthDate, type, rangeViewAttrs) {

    private var rangeViewAttrs: RangeViewAttrs

    /**
     * Stays null until setRangeBaseline is called; while it is null, getRangeType returns -1 for
     * every day, so no range colours are drawn.
     */
    private var rangeBaseline // 日期基准线
            : RangeBaseline? = null

    private var pendingItems: ArrayList<Any>

    private val startRangeColor // 开始区间色
            : Int

    private val endRangeColor // 结束区间色
            : Int


    /**
     * Cell of the selected day. drawBackground paints it last, so its grey circle sits on top of
     * any range circle.
     */
    var selectedDateItem // 选定的日期条目
            : DateItem? = null

    var selectedDate: CalendarDay? = null

    /**
     * Only stores the baseline; the new ranges appear the next time the view draws.
     */
    fun setRangeBaseline(rangeBaseline: RangeBaseline?) {
        this.rangeBaseline = rangeBaseline
    }

    // 设置普通日期的画笔颜色
    private fun setNormalPaintColor(date: CalendarDay) {
        selectedPaint.color = rangeViewAttrs.dateTextColor
    }

    // 1, 绘制背景色
    override fun drawBackground(canvas: Canvas) {
        super.drawBackground(canvas)

        // 2, 绘制日期框颜色
        for (dateItem in dateItemList) {
            val rangeType = getRangeType(dateItem)
            if (rangeType != -1) {
                selectedPaint.color = getRangeColor(rangeType)
                canvas.drawCircle(
                    dateItem.centerPoint.x, dateItem.centerPoint.y,
                    selectedRadius, selectedPaint
                )
            }
        }
        // 3, 绘制选中框
        if (selectedDateItem != null) {
            selectedPaint.color = Color.parseColor("#e9e9eb")
            canvas.drawCircle(
                selectedDateItem!!.centerPoint.x, selectedDateItem!!.centerPoint.y,
                selectedRadius, selectedPaint
            )
        }
    }

    // 2, 绘制日期文字
    override fun drawDate(canvas: Canvas, dateItem: DateItem): Boolean {
        // Returns true only for a current-month day inside a range; out-of-range days return false
        // without drawing any text here.
        val rangeType = getRangeType(dateItem)
        if (rangeType != -1) {
            var isCurrent = false
            when (dateItem.date.state) {
                CalendarDay.DayState.CURRENT -> {
                    isCurrent = true
                    when (clickableType) {
                        ClickableType.NORMAL -> setNormalPaintColor(dateItem.date)
                        ClickableType.CLICKABLE -> setClickablePaintColor(dateItem.date)
                        ClickableType.UN_CLICKABLE -> setUnClickablePaintColor(dateItem.date)
                    }
                }
                else -> selectedPaint.color = rangeViewAttrs.nonCurrentTextColor
            }
            drawDateText(canvas, dateItem, selectedPaint)
            return isCurrent
        }
        return false
    }

    /**
     * Sends a copy of the tapped day. A day from an adjacent month has its state set to CURRENT in
     * that copy, so the listener sees it as a normal selectable date.
     */
    override fun notifyDateSelected(selectedDateItem: DateItem, selected: Boolean, index: Int) {
        super.notifyDateSelected(selectedDateItem, selected, index)
        val date = selectedDateItem.date
        val newCalendarDay = CalendarDay(date.year, date.month, date.day)
        if (selectedDateItem.date.state != CalendarDay.DayState.CURRENT) {
            newCalendarDay.state = CalendarDay.DayState.CURRENT
        }
        onDateSelectedListener?.onResult(newCalendarDay, selected, index)
    }

    override fun selectDate(selected: Boolean, dateInfo: CalendarDay) {
        super.selectDate(selected, dateInfo)
        if (selected) {
            selectedDate = null
            selectedDateItem = null
            // The day is matched by equality against the visible cells; if none matches, both
            // fields stay null after a select.
            for (dateItem in dateItemList) {
                if (dateItem.date == dateInfo) {
                    selectedDate = dateInfo
                    selectedDateItem = dateItem
                    break
                }
            }
        } else {
            selectedDate = null
            selectedDateItem = null
        }
    }

    /**
     * Any type other than 0 or 1 gives colour 0, which is fully transparent.
     */
    fun getRangeColor(rangeType: Int): Int {
        when (rangeType) {
            0 -> return startRangeColor
            1 -> return endRangeColor
        }
        return 0
    }

    /**
     * Example with cycleDays 28, firstRangeDays 5, secondRangeStart 12 and secondRangeEnd 16: a
     * day 30 days after the start gives mod 2, which returns 0. A day 16 days before the start
     * gives mod 16, mirrored to 28 - 16 = 12, which returns 1. A day 3 days before gives 25, which
     * returns -1. cycleDays must be positive, because zero makes the modulo throw.
     */
    fun getRangeType(dateItem: DateItem): Int {
        val rangeBaseline: RangeBaseline? = rangeBaseline
        if (rangeBaseline == null) {
            return -1
        }
        val startCalendar = rangeBaseline.startDate.toCalendar()
        val currentCalendar = dateItem.date.toCalendar()
        clearTime(startCalendar)
        clearTime(currentCalendar)
        val before = currentCalendar.before(startCalendar)
        val startTime = startCalendar.time
        val currentTime = currentCalendar.time
        // Each time gets its zone offset added before the difference is taken, so a day shortened
        // by a daylight-saving change is not cut off by the truncation in toDays.
        val dayDiff = abs(TimeUnit.MILLISECONDS.toDays(
            (currentTime.time + currentCalendar.timeZone.getOffset(currentTime.time)) -
                    (startTime.time + startCalendar.timeZone.getOffset(startTime.time))
        )).toInt() // 与基准相差的天数
        var modDays = dayDiff % rangeBaseline.cycleDays
        if (before && modDays != 0) {
            modDays = rangeBaseline.cycleDays - modDays
        }
        if (modDays < rangeBaseline.firstRangeDays) {
            return 0
        }
        // 2, 满足日期区间
        if (modDays in rangeBaseline.secondRangeStart until rangeBaseline.secondRangeEnd) {
            return 1
        }
        return -1
    }

    /**
     * In CLICKABLE mode, only days in clickableDateList use the normal text colour; every other
     * day is greyed, including all days when the list is null.
     */
    override fun setClickablePaintColor(date: CalendarDay) {
        val clickableDateList = clickableDateList
        if (clickableDateList != null && clickableDateList.contains(date)) {
            selectedPaint.color = rangeViewAttrs.dateTextColor
        } else {
            selectedPaint.color = viewAttrs.unClickableTextColor
        }
    }

    /**
     * UN_CLICKABLE mode is the reverse: only listed days are greyed.
     */
    override fun setUnClickablePaintColor(date: CalendarDay) {
        val unClickableDateList = unClickableDateList
        if (unClickableDateList != null && unClickableDateList.contains(date)) {
            selectedPaint.color = viewAttrs.unClickableTextColor
        } else {
            selectedPaint.color = rangeViewAttrs.dateTextColor
        }
    }

    companion object {
        /**
         * Sets the calendar to midnight, so before() and the day difference compare whole dates
         * only.
         */
        private fun clearTime(calendar: Calendar) {
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
        }
    }


    init {
        this.rangeViewAttrs = rangeViewAttrs
        pendingItems = ArrayList()
        startRangeColor = Color.parseColor("#f1a3b2")
        endRangeColor = Color.parseColor("#7fb5fa")
    }
}
