/*
 * Holds resource ids as plain static fields, so code can name a string through this class instead
 * of R. The fields are not final, so they are read at run time rather than inlined, and any code
 * can reassign them. Several entries share an id: step and stepPickerTitle both give target_step,
 * and the profile entries overlap with those in StringResources.
 */
package unnamed;

/**
 * String ids read by name.
 */
public final class StringRes {
    // Profile pages
    public static int userInfoTitle = R.string.user_info_title;
    public static int avatar = R.string.avatar;
    public static int nickname = R.string.nickname;
    public static int defaultNickname = R.string.default_nickname;
    public static int gender = R.string.gender;
    public static int male = R.string.male;
    public static int female = R.string.female;
    public static int birthday = R.string.birthday;
    public static int height = R.string.height;
    public static int heightUnit = R.string.height_unit;
    public static int weight = R.string.weight;
    public static int weightUnit = R.string.weight_unit;
    public static int step = R.string.target_step;
    public static int stepPickerTitle = R.string.target_step;
    /**
     * The picker message uses the step unit string rather than a message string of its own.
     */
    public static int stepPickerMessage = R.string.step_unit;
    public static int stepValueFormat = R.string.step_value_format;
    public static int notSet = R.string.not_set;

    /**
     * The class holds only static fields; the private constructor keeps it from being
     * instantiated.
     */
    private StringRes() {
    }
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
    // Device tab watch face list
    public static int statusDisabled = R.string.watch_face_status_disabled;
    public static int statusDefault = R.string.watch_face_status_default;
    public static int statusCurrent = R.string.watch_face_status_current;
}
