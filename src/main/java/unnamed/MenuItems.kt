package unnamed

object MenuItems {
    /**
     * All entries are in group 1, and order places them first to third.
     */
    val items: List<MenuEntry> = listOf(
        MenuEntry(nameRes = Strings.menuFirstTitle, iconRes = DrawableRes.menuFirstIcon, group = 1, order = 1),
        MenuEntry(nameRes = Strings.menuSecondTitle, iconRes = DrawableRes.menuSecondIcon, group = 1, order = 2),
        MenuEntry(nameRes = Strings.menuThirdTitle, iconRes = DrawableRes.menuThirdIcon, group = 1, order = 3)
    )
}
