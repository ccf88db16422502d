/*
 * Fixed ItemInfo with empty title and subtitle, count and level of 1, always visible.
 */
package unnamed

object DefaultContactSettings : ItemInfo {

    override val title: String
        get() = ""

    override val count: Int
        get() = 1

    override val subtitle: String
        get() = ""

    override val level: Int
        get() = 1

    override val isVisible: Boolean
        get() = true

}
