package unnamed

import android.graphics.PointF
import android.graphics.RectF

/**
 * 日期项数据类
 * @param date 日期
 * @param drawPoint 绘制坐标
 * @param centerPoint 中心点坐标
 * @param clickBounds 点击范围矩形
 * @param cellBounds 日期单元格矩形
 */
data class DateItem(
    val date: CalendarDay,
    var drawPoint: PointF,
    var centerPoint: PointF,
    var clickBounds: RectF,
    var cellBounds: RectF
)
