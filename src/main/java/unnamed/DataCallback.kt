/*
 * Reports, for one calendar day, whether it has data, together with a sync type.
 */
package unnamed

fun interface DataCallback {
    fun onResult(day: CalendarDay, hasData: Boolean,syncType: Int)
}
