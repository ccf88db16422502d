/*
 * Exposes drawable resource ids as public static fields so other code can refer to them by these
 * names. The fields are not final, so each one holds its R id from class initialisation unless
 * code assigns it.
 */
package unnamed;

/** Drawable ids read by name. */
public final class ResIds {
    /**
     * These are the bottom tab icons, one field per tab.
     */
    public static int ic_tab_first = R.drawable.ic_tab_first;
    public static int ic_tab_second = R.drawable.ic_tab_second;
    public static int ic_tab_device = R.drawable.ic_tab_device;
    public static int ic_tab_fourth = R.drawable.ic_tab_fourth;

    // Profile pages
    public static int listDivider = R.drawable.shape_list_divider;
    /**
     * divider and listDivider point at the same shape drawable.
     */
    public static int divider = R.drawable.shape_list_divider;
    public static int defaultAvatar = R.drawable.icon_account;
    // Device rows
    public static int defaultDeviceImage = R.drawable.product_placeholder;
    /**
     * Rows in the connecting state also use the disconnected icon (see ScanDeviceAdapter).
     */
    public static int icStatusConnected = R.drawable.ic_status_connected;
    public static int icStatusDisconnected = R.drawable.ic_status_disconnected;
    // Mine tab menu (one placeholder icon for every row)
    public static int menu_information = R.drawable.ic_mine_menu;
    public static int menu_rank = R.drawable.ic_mine_menu;
    public static int menu_setting = R.drawable.ic_mine_menu;
    public static int menu_about = R.drawable.ic_mine_menu;
    public static int menu_feedback = R.drawable.ic_mine_menu;
    public static int menu_usage_guideline = R.drawable.ic_mine_menu;

    // OTA, feedback and usage guide pages
    public static int upgradeButtonBackground = R.drawable.ota_button_bg;
}
