package unnamed;

/** Layout ids read by name. */
public final class LayoutRes {
    // Health card selection
    public static int itemCardSelector = R.layout.item_card_selector;
    private LayoutRes() {
    }

    // Sport record page (SportRecordFragment)
    public static int itemSportRecordMonth = R.layout.item_sport_record_month;
    public static int itemSportRecord = R.layout.item_sport_record;
    public static int itemSportRecordHiRef = R.layout.item_sport_record_hi_ref;
    // Medals (mine tab: one icon cell; detail page)
    public static int item_medal = R.layout.item_medal_icon;
    public static int fragment_medal_detail = R.layout.fragment_medal_detail;

    // Geofence, language and camera pages
    public static int fragmentGeofenceSetting = R.layout.fragment_geofence_setting;
    public static int itemLanguage = R.layout.item_language;
    public static int activity_camera = R.layout.activity_camera;
    public static int fragment_preview = R.layout.fragment_preview;

    // Reminder editor rows (ReminderAdapter), one per config type
    public static int item_reminder_date = R.layout.item_reminder_date;
    public static int item_reminder_time = R.layout.item_reminder_time;
    public static int item_reminder_range = R.layout.item_reminder_range;
    public static int item_reminder_toggle = R.layout.item_reminder_toggle;
    public static int item_reminder_interval = R.layout.item_reminder_interval;
    public static int item_reminder_drink_water = R.layout.item_reminder_drink_water;
    public static int item_reminder_repeat = R.layout.item_reminder_repeat;
    public static int item_reminder_advance = R.layout.item_reminder_advance;

    // OTA, feedback and usage guide pages
    public static int itemFeedbackChip = R.layout.item_feedback_chip;
    public static int item_usage_guideline = R.layout.item_usage_guideline;

    // Step ranking page (UserRankFragment)
    public static int item_user_rank = R.layout.item_user_rank;
}
