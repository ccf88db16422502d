/*
 * Another table of string resource ids as static fields, covering the tab titles, the first
 * profile page, the health cards, the mine tab menu and the OTA pages. Like those in StringRes,
 * the fields are not final, so reads happen at run time and any code can reassign them. Unlike
 * StringRes, there is no private constructor, so the class can be instantiated, though nothing in
 * it needs an instance. Several ids repeat ones in StringRes, such as nickname, gender, height,
 * weight, birthday, notSet and stepValueFormat.
 */
package unnamed;

/** String ids read by name. */
public final class StringResources {
    /**
     * The four tab titles, read by field name.
     */
    public static int tab_first = R.string.tab_first;
    public static int tab_second = R.string.tab_second;
    public static int tab_device = R.string.tab_device;
    public static int tab_fourth = R.string.tab_fourth;

    // First profile page
    public static int pageTitle = R.string.user_info_page_title;
    public static int nickname = R.string.nickname;
    public static int gender = R.string.gender;
    public static int height = R.string.height;
    public static int weight = R.string.weight;
    public static int birthday = R.string.birthday;
    public static int targetStep = R.string.target_step;
    /**
     * The title bar's action text reads the skip string.
     */
    public static int titleActionText = R.string.skip;
    /**
     * Gender labels by index: 0 gives male and 1 gives female, so a stored gender must use that
     * numbering.
     */
    public static int genderLabelZero = R.string.male;
    public static int genderLabelOne = R.string.female;
    public static int stepUnit = R.string.step_unit;
    public static int nicknameHint = R.string.nickname_hint;
    public static int notSet = R.string.not_set;
    public static int stepValueFormat = R.string.step_value_format;
    // Device tab
    public static int device_page_title = R.string.device_page_title;
    // Health cards
    public static int sleepName = R.string.sleep_name;
    public static int heartRateName = R.string.heart_rate_name;
    public static int bloodOxygenName = R.string.blood_oxygen_name;
    public static int weightName = R.string.weight_name;
    public static int bloodSugarName = R.string.blood_sugar_name;
    public static int womenHealthName = R.string.women_health_name;
    public static int bloodPressureName = R.string.blood_pressure_name;
    public static int noneName = R.string.none_card_name;
    // Mine tab menu
    public static int menu_information = R.string.menu_information;
    public static int menu_rank = R.string.menu_rank;
    public static int menu_setting = R.string.menu_setting;
    public static int menu_about = R.string.menu_about;
    public static int menu_feedback = R.string.menu_feedback;
    public static int menu_usage_guideline = R.string.menu_usage_guideline;

    // OTA, feedback and usage guide pages
    public static int successToast = R.string.ota_success_toast;
    public static int idleButton = R.string.ota_button_idle;
    public static int upgradeTitle = R.string.ota_upgrade_title;
    public static int upgradingText = R.string.ota_upgrading;
    public static int startingText = R.string.ota_starting;
    /**
     * A format string; its arguments are filled in where it is used.
     */
    public static int resourceProgressFormat = R.string.ota_resource_progress;
    public static int workingText = R.string.ota_working;
    public static int networkText = R.string.ota_network_working;
    public static int stoppingText = R.string.ota_stopping;
    public static int otaVersionHeader = R.string.ota_version_header;
}
