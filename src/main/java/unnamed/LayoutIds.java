package unnamed;

/** Layout ids read by name. */
public final class LayoutIds {
    // Reminder pickers (ReminderSelectDialog)
    public static int itemSelect = R.layout.item_select;
    // Stock search results (StockListOnServerFragment)
    public static int stockItem = R.layout.item_stock;
    // Camera page (CameraFragment)
    public static int cameraFragment = R.layout.camera;

    private LayoutIds() {
    }
}
