package unnamed

object MenuItems2 {
    /**
     * Entries appear in list order. The last argument runs 1 to 5 in that same order.
     */
    val menuItems: List<MenuEntry> = listOf(
        MenuEntry(StringResourceIds.menuMessage, DrawableIds.icMenuMessage, 2, 1),
        MenuEntry(StringResourceIds.menuAlarm, DrawableIds.icMenuAlarm, 2, 2),
        MenuEntry(StringResourceIds.menuQuickSettings, DrawableIds.icMenuQuickSettings, 2, 3),
        MenuEntry(StringResourceIds.menuWatchFace, DrawableIds.icMenuWatchFace, 2, 4),
        MenuEntry(StringResourceIds.menuCallAlbum, DrawableIds.icMenuCallAlbum, 2, 5)
    )
}
