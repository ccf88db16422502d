package unnamed;

/** Layout ids of list items and empty views, read by name. */
public final class ItemLayouts {
    // Device tab
    public static int itemDevice = R.layout.item_device;
    public static int layout_search_empty = R.layout.layout_search_empty;
    public static int view_device_empty = R.layout.view_device_empty;
}
