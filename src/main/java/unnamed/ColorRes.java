package unnamed;

/**
 * Colour resource ids the pages read by name.
 */
public final class ColorRes {
    // Account pages
    public static int TEXT_ENABLED = R.color.text_enabled;
    public static int TEXT_DISABLED = R.color.text_disabled;
    public static int titleBarAction = R.color.title_bar_action;

    private ColorRes() {
    }
}
