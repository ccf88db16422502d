/*
 * Keeps the layout resource ids of list items, cards and empty views in one place, grouped by the
 * tab or page that uses them. The fields are not final, so each reader takes the value when it
 * runs rather than a copy fixed into its own class file.
 */
package unnamed;

/** Layout ids of list items and empty views, read by name. */
public final class ItemLayouts {
    // Device tab
    public static int itemDevice = R.layout.item_device;
    /**
     * Two empty-view layouts, one for search and one for the device list.
     */
    public static int layout_search_empty = R.layout.layout_search_empty;
    public static int view_device_empty = R.layout.view_device_empty;
    public static int fenceItem = R.layout.item_fence;
    public static int item_icon_menu = R.layout.item_icon_menu;
    public static int itemWatchFace = R.layout.item_watch_face;
    // Health tab
    public static int DAY = R.layout.item_day;
    public static int sleepLayout = R.layout.sleep_layout;
    public static int heartRateLayout = R.layout.heart_rate_layout;
    public static int bloodOxygenLayout = R.layout.blood_oxygen_layout;
    public static int weightLayout = R.layout.weight_layout;
    public static int bloodSugarLayout = R.layout.blood_sugar_layout;
    public static int womenHealthLayout = R.layout.women_health_layout;
    public static int bloodPressureLayout = R.layout.blood_pressure_layout;
    public static int noneLayout = R.layout.none_layout;
    public static int bannerItem = R.layout.item_banner;
    // Mine tab menu
    public static int menuItem = R.layout.item_mine_menu;
    // Apps whose notifications reach the watch
    public static int SELECTABLE_ITEM = R.layout.item_sync_app;
}
