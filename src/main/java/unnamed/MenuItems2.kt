package unnamed

/**
 * Lists five share targets in a fixed order. Each entry has third argument 2 and a fourth argument
 * from 1 to 5 that matches its position in the list.
 */
object MenuItems2 {
    val menuItems: List<ShareTarget> = listOf(
        ShareTarget(StringResourceIds.menuMessage, DrawableIds.icMenuMessage, 2, 1),
        ShareTarget(StringResourceIds.menuAlarm, DrawableIds.icMenuAlarm, 2, 2),
        ShareTarget(StringResourceIds.menuQuickSettings, DrawableIds.icMenuQuickSettings, 2, 3),
        ShareTarget(StringResourceIds.menuWatchFace, DrawableIds.icMenuWatchFace, 2, 4),
        ShareTarget(StringResourceIds.menuCallAlbum, DrawableIds.icMenuCallAlbum, 2, 5)
    )
}
