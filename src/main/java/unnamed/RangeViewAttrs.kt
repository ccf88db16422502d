package unnamed

import android.graphics.Color

/**
 * Colours and text size of a calendar page.
 */
open class CalendarViewAttrs(
    var dateTextColor: Int = Color.parseColor("#333333"),
    var nonCurrentTextColor: Int = Color.parseColor("#c4c4c4"),
    var unClickableTextColor: Int = Color.parseColor("#999999"),
    var textSize: Float = 14f
)

/**
 * Attributes of the range calendar page, which draws its date texts over the range colours.
 */
class RangeViewAttrs : CalendarViewAttrs()
