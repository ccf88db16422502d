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

    // Health tab: progress rings and health cards
    public static int progressCircle = R.id.progressCircle;
    public static int tvTitle = R.id.tvTitle;
    public static int tvSubtitle = R.id.tvSubtitle;
    public static int tvValue = R.id.tvValue;
    public static int value_text = R.id.value_text;
    public static int hours_text = R.id.hours_text;
    public static int minutes_text = R.id.minutes_text;
    public static int bannerImage = R.id.bannerImage;
}
