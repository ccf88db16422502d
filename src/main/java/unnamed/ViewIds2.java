package unnamed;

/** View and menu-item ids read by name. */
public final class ViewIds2 {
    public static int tab_first = R.id.tab_first;
    public static int tab_second = R.id.tab_second;
    public static int tab_device = R.id.tab_device;
    public static int tab_fourth = R.id.tab_fourth;
}
