/*
 * Builds localized name arrays from string resources. Each call makes a new array and resolves
 * every entry through the given context, so the names follow that context's current language. The
 * month arrays start with January and the weekday array starts with Monday.
 */
package unnamed

import android.content.Context

object StringArrays {
    
    /**
     * Twelve entries, January at index 0, so an index from Calendar.MONTH, which runs from 0 to
     * 11, can be used directly, as MotionChartAdapter does.
     */
    @JvmStatic
    fun getMonthNames(context: Context): Array<String> {
        return arrayOf(
            context.getString(StringResourceIds.january),
            context.getString(StringResourceIds.february),
            context.getString(StringResourceIds.march),
            context.getString(StringResourceIds.april),
            context.getString(StringResourceIds.may),
            context.getString(StringResourceIds.june),
            context.getString(StringResourceIds.july),
            context.getString(StringResourceIds.august),
            context.getString(StringResourceIds.september),
            context.getString(StringResourceIds.october),
            context.getString(StringResourceIds.november),
            context.getString(StringResourceIds.december)
        )
    }
    
    /**
     * Same order and length as getMonthNames, so one month index works for both arrays.
     */
    @JvmStatic
    fun getShortMonthNames(context: Context): Array<String> {
        return arrayOf(
            context.getString(StringResourceIds.januaryShort),
            context.getString(StringResourceIds.februaryShort),
            context.getString(StringResourceIds.marchShort),
            context.getString(StringResourceIds.aprilShort),
            context.getString(StringResourceIds.mayShort),
            context.getString(StringResourceIds.juneShort),
            context.getString(StringResourceIds.julyShort),
            context.getString(StringResourceIds.augustShort),
            context.getString(StringResourceIds.septemberShort),
            context.getString(StringResourceIds.octoberShort),
            context.getString(StringResourceIds.novemberShort),
            context.getString(StringResourceIds.decemberShort)
        )
    }
    
    /**
     * Seven entries from Monday to Sunday. Calendar.DAY_OF_WEEK is not in this order: it counts
     * Sunday as 1 and Monday as 2. So Calendar.MONDAY maps to index 0 and Calendar.SUNDAY to index
     * 6.
     */
    @JvmStatic
    fun getWeekdayNames(context: Context): Array<String> {
        return arrayOf(
            context.getString(StringResourceIds.monday),
            context.getString(StringResourceIds.tuesday),
            context.getString(StringResourceIds.wednesday),
            context.getString(StringResourceIds.thursday),
            context.getString(StringResourceIds.friday),
            context.getString(StringResourceIds.saturday),
            context.getString(StringResourceIds.sunday)
        )
    }
}
