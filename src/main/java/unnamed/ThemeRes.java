package unnamed;

/** Style ids read by name. */
public final class ThemeRes {
    public static int MAIN = R.style.AppTheme_Main;
    public static int TAB_TEXT = R.style.TextAppearance_Tab;
}
