package unnamed;

/** String ids read by name. */
public final class StringRes {
    // Device tab: add a watch, device rows
    public static int add_device = R.string.add_device;
    public static int search_again = R.string.search_again;
    public static int searching_device = R.string.searching_device;
    public static int scan_failed = R.string.scan_failed;
    public static int bluetooth_disabled_tips = R.string.bluetooth_disabled_tips;
    public static int device_not_found_help = R.string.device_not_found_help;
    public static int device_not_found_tips = R.string.device_not_found_tips;
    public static int dialog_search_again = R.string.dialog_search_again;
    public static int exit = R.string.exit;
    public static int connecting = R.string.connecting;
    public static int connected = R.string.connected;
    public static int disconnected = R.string.disconnected;
    public static int batteryFormat = R.string.battery_format;
}
