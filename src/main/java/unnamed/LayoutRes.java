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

    // Step ranking page (UserRankFragment)
    public static int item_user_rank = R.layout.item_user_rank;
}
