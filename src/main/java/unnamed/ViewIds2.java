package unnamed;

/** View and menu-item ids read by name. */
public final class ViewIds2 {
    public static int tab_first = R.id.tab_first;
    public static int tab_second = R.id.tab_second;
    public static int tab_device = R.id.tab_device;
    public static int tab_fourth = R.id.tab_fourth;

    // Add-device empty view and device-tab empty view
    public static int tv_search_tips = R.id.tv_search_tips;
    public static int iv_search_anim = R.id.iv_search_anim;
    public static int tv_not_found_tips = R.id.tv_not_found_tips;
    public static int empty_primary_button = R.id.empty_primary_button;
    public static int empty_secondary_button = R.id.empty_secondary_button;
}
