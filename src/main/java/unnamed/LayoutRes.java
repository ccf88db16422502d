package unnamed;

<<<<<<< HEAD
/**
 * Layout resource ids the pages read by name.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    // Sport record page (SportRecordFragment)
    public static int itemSportRecordMonth = R.layout.item_sport_record_month;
    public static int itemSportRecord = R.layout.item_sport_record;
    public static int itemSportRecordHiRef = R.layout.item_sport_record_hi_ref;
=======
/** Layout ids read by name. */
public final class LayoutRes {
    // Health card selection
    public static int itemCardSelector = R.layout.item_card_selector;
>>>>>>> 6960c67b390c8fd6ed7c500be8bf35966f6f0a89
}
