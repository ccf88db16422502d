/*
 * Single-method callback that hands a CalendarDay to its listener.
 */
package unnamed

/**
 * 事件监听回调接口
 */
interface ItemEventListener {
    fun onEvent(item: CalendarDay)
}
