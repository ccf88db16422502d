/*
 * Fixed, ordered list of three share targets, each pairing a title string and an icon with type 1
 * and a distinct code from 1 to 3.
 */
package unnamed

object MenuItems {
    val items: List<ShareTarget> = listOf(
        ShareTarget(nameRes = StringResourceIds.menuFirstTitle, iconRes = DrawableRes.menuFirstIcon, type = 1, code = 1),
        ShareTarget(nameRes = StringResourceIds.menuSecondTitle, iconRes = DrawableRes.menuSecondIcon, type = 1, code = 2),
        ShareTarget(nameRes = StringResourceIds.menuThirdTitle, iconRes = DrawableRes.menuThirdIcon, type = 1, code = 3)
    )
}
