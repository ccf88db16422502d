package unnamed;

/** String ids read by name. */
public final class StringResources {
    public static int tab_first = R.string.tab_first;
    public static int tab_second = R.string.tab_second;
    public static int tab_device = R.string.tab_device;
    public static int tab_fourth = R.string.tab_fourth;

    // Device tab
    public static int device_page_title = R.string.device_page_title;
}
