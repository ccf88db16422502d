/*
 * Describes one item's display data as read-only properties for implementers.
 */
package unnamed

/**
 * 当前项的信息
 */
interface ItemInfo {

    val level: Int

    val count: Int

    val title: String

    val subtitle: String

    val isVisible: Boolean
}
