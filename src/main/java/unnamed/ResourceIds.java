package unnamed;

/**
 * View ids of a settings list row (layout item_setting).
 */
public final class ResourceIds {
    public static int TITLE = R.id.tv_setting_title;
    public static int START_ICON = R.id.iv_setting_start_icon;
    public static int ICON = R.id.iv_setting_icon;
    public static int SUBTITLE = R.id.tv_setting_subtitle;
    public static int ARROW = R.id.iv_setting_arrow;
    public static int BADGE = R.id.v_setting_badge;

    private ResourceIds() {
    }
}
