/*
 * Public static drawable ids, grouped by the page that reads them. The fields are not final, so
 * any code can reassign an id, and later readers see the new value.
 */
package unnamed;

/** Drawable ids read by name. */
public final class DrawableIds {
    public static int successIcon = R.drawable.success_icon;
    public static int failIcon = R.drawable.fail_icon;
    // Health tab
    public static int bannerPlaceholder = R.drawable.banner_placeholder;
    public static int healthCardIcon = R.drawable.health_card_icon;
    // Camera page; card holder entries
    public static int placeholderThumbnail = R.drawable.placeholder_thumbnail;
    public static int switchToFrontIcon = R.drawable.switch_to_front_icon;
    public static int switchToBackIcon = R.drawable.switch_to_back_icon;
    /**
     * One icon for each card-holder entry: message, alarm, quick settings, watch face and call
     * album.
     */
    public static int icMenuMessage = R.drawable.ic_menu_message;
    public static int icMenuAlarm = R.drawable.ic_menu_alarm;
    public static int icMenuQuickSettings = R.drawable.ic_menu_quick_settings;
    public static int icMenuWatchFace = R.drawable.ic_menu_watch_face;
    public static int icMenuCallAlbum = R.drawable.ic_menu_call_album;
}
