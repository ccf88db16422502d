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

    // Add-device page
    public static int link_color = R.color.link_color;
    public static int dialog_content = R.color.dialog_content;
    public static int dialog_button = R.color.dialog_button;

    // Sport pages
    public static int countdownBackground = R.color.countdown_background;
    public static int dialogButton = R.color.dialog_button;
    public static int colorProject707 = R.color.color_project_707;
    public static int colorDefault = R.color.color_default;

    // Language page: the save action enabled or greyed out (as AppColors)
    public static int enabledText = R.color.text_main;
    public static int disabledText = R.color.text_secondary;
    // OTA, feedback and usage guide pages
    public static int dialog_left_text = R.color.dialog_left_text;
    public static int dialog_right_text = R.color.dialog_right_text;
    // Step ranking page (UserRankFragment)
    public static int my_rank_text = R.color.my_rank_text;
    // Time picker wheels (TimePickerDialog2)
    public static int wheel_text_center = R.color.wheel_text_center;
    public static int wheel_text_out = R.color.wheel_text_out;
    public static int wheel_divider = R.color.wheel_divider;
}
