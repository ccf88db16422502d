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

    // OTA, feedback and usage guide pages
    public static int itemFeedbackChip = R.layout.item_feedback_chip;
    public static int item_usage_guideline = R.layout.item_usage_guideline;
}
