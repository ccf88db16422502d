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
    // Medal detail page
    public static int ic_top_bar_back = R.drawable.ic_back;
    public static int medal_placeholder = R.drawable.medal_placeholder;

    // OTA, feedback and usage guide pages
    public static int ota_result_default = R.drawable.ota_result_default;
    public static int ota_result_disconnected = R.drawable.ota_result_disconnected;
    public static int addImage = R.drawable.feedback_add_image;

    // Step ranking page (UserRankFragment)
    public static int ic_rank_no1 = R.drawable.ic_rank_no1;
    public static int ic_rank_no2 = R.drawable.ic_rank_no2;
    public static int ic_rank_no3 = R.drawable.ic_rank_no3;
    public static int sleepAnalysisIcon = R.drawable.sleep_analysis_icon;

    // Health card selection (CardSelectFragment)
    public static int cardChecked = R.drawable.card_checked;
    public static int cardUnchecked = R.drawable.card_unchecked;
    public static int analysisIcon = R.drawable.analysis_icon;
    // Watch health settings: the chosen option's check
    public static int ic_checked = R.drawable.ic_checked;
    // Wallet entries
    public static int menuFirstIcon = R.drawable.menu_first_icon;
    public static int menuSecondIcon = R.drawable.menu_second_icon;
    public static int menuThirdIcon = R.drawable.menu_third_icon;
}
