package unnamed;

/**
 * Drawable resource ids the pages read by name.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    // Sport pages (CountdownFragment, SportRecordFragment)
    public static int countdownFrame1 = R.drawable.countdown_frame1;
    public static int countdownFrame2 = R.drawable.countdown_frame2;
    public static int countdownFrame3 = R.drawable.countdown_frame3;
    public static int countdownFrame4 = R.drawable.countdown_frame4;
    public static int rankDefault = R.drawable.rank_default;
    public static int sleepAnalysisIcon = R.drawable.sleep_analysis_icon;

    // Health card selection (CardSelectFragment)
    public static int cardChecked = R.drawable.card_checked;
    public static int cardUnchecked = R.drawable.card_unchecked;
    public static int analysisIcon = R.drawable.analysis_icon;
}
