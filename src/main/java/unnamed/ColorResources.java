package unnamed;

/**
 * Colour ids read by name.
 */
public final class ColorResources {
    // First profile page
    public static int titleActionColor = R.color.title_bar_action;

    private ColorResources() {
    }

    // OTA, feedback and usage guide pages
    public static int buttonTextColorStateList = R.color.ota_button_text;
    public static int busyTextColor = R.color.ota_busy_text;
    public static int busyBackgroundColor = R.color.ota_busy_background;
}
