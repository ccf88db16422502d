/*
 * Public static drawable ids, grouped by the page or dialog that reads them. The fields are not
 * final, so code can reassign one, and every later reader sees the change. Several names share one
 * resource. Both back fields hold ic_back. Both delete fields hold face_delete. The three
 * navigation tabs share one checked and one normal icon. Every name in the notification-app block
 * holds ic_sync_app.
 */
package unnamed;

/**
 * Drawable resource ids the pages read by name.
 */
public final class DrawableRes {
    /**
     * The private constructor stops instances; the ids are reached through the class.
     */
    private DrawableRes() {
    }

    // Sport pages (CountdownFragment, SportRecordFragment)
    public static int countdownFrame1 = R.drawable.countdown_frame1;
    /**
     * Frames 1 to 4 are separate resources, one per countdown step.
     */
    public static int countdownFrame2 = R.drawable.countdown_frame2;
    public static int countdownFrame3 = R.drawable.countdown_frame3;
    public static int countdownFrame4 = R.drawable.countdown_frame4;
    public static int rankDefault = R.drawable.rank_default;
    // Medal detail page
    public static int ic_top_bar_back = R.drawable.ic_back;
    public static int medal_placeholder = R.drawable.medal_placeholder;

    // OTA, feedback and usage guide pages
    public static int ota_result_default = R.drawable.ota_result_default;
    /**
     * The shown OTA result picks between this and ota_result_default by field.
     */
    public static int ota_result_disconnected = R.drawable.ota_result_disconnected;
    public static int addImage = R.drawable.feedback_add_image;

    // Step ranking page (UserRankFragment)
    public static int ic_rank_no1 = R.drawable.ic_rank_no1;
    /**
     * Only the first three ranks have their own icons.
     */
    public static int ic_rank_no2 = R.drawable.ic_rank_no2;
    public static int ic_rank_no3 = R.drawable.ic_rank_no3;
    public static int sleepAnalysisIcon = R.drawable.sleep_analysis_icon;

    // Health card selection (CardSelectFragment)
    public static int cardChecked = R.drawable.card_checked;
    public static int cardUnchecked = R.drawable.card_unchecked;
    public static int analysisIcon = R.drawable.analysis_icon;

    // Watch contacts page title bar
    public static int ic_contact_more = R.drawable.ic_contact_more;
    /**
     * Holds the same id as ic_top_bar_back, so changing one field does not change the other.
     */
    public static int ic_back = R.drawable.ic_back;

    // Watch storage browser
    public static int emptyFileIcon = R.drawable.empty_file_icon;

    // Apps whose notifications reach the watch: one placeholder icon
    public static int ic_sync_app_wechat = R.drawable.ic_sync_app;
    /**
     * Both the ic_sync_app_ form and the camel-case form of each app name hold ic_sync_app, so
     * every app shows the same icon whichever name a page reads.
     */
    public static int icWechat = R.drawable.ic_sync_app;
    public static int ic_sync_app_qq = R.drawable.ic_sync_app;
    public static int icQq = R.drawable.ic_sync_app;
    public static int ic_sync_app_sms = R.drawable.ic_sync_app;
    public static int icSms = R.drawable.ic_sync_app;
    public static int ic_sync_app_whatsapp = R.drawable.ic_sync_app;
    public static int icWhatsapp = R.drawable.ic_sync_app;
    public static int ic_sync_app_facebook = R.drawable.ic_sync_app;
    public static int icFacebook = R.drawable.ic_sync_app;
    public static int ic_sync_app_twitter = R.drawable.ic_sync_app;
    public static int icTwitter = R.drawable.ic_sync_app;
    public static int ic_sync_app_skype = R.drawable.ic_sync_app;
    public static int icSkype = R.drawable.ic_sync_app;
    public static int ic_sync_app_viber = R.drawable.ic_sync_app;
    public static int icViber = R.drawable.ic_sync_app;
    public static int ic_sync_app_instagram = R.drawable.ic_sync_app;
    public static int icInstagram = R.drawable.ic_sync_app;
    public static int ic_sync_app_linkedin = R.drawable.ic_sync_app;
    public static int icLinkedin = R.drawable.ic_sync_app;
    public static int ic_sync_app_messenger = R.drawable.ic_sync_app;
    public static int icMessenger = R.drawable.ic_sync_app;
    public static int ic_sync_app_snapchat = R.drawable.ic_sync_app;
    public static int icSnapchat = R.drawable.ic_sync_app;
    public static int ic_sync_app_line = R.drawable.ic_sync_app;
    public static int icLine = R.drawable.ic_sync_app;
    public static int ic_sync_app_kakao = R.drawable.ic_sync_app;
    /**
     * The kakao entry has no camel-case partner, and icUnknownApp has no ic_sync_app_ partner; all
     * of them still resolve to ic_sync_app.
     */
    public static int ic_sync_app_other = R.drawable.ic_sync_app;
    public static int icOtherMessaging = R.drawable.ic_sync_app;
    public static int icUnknownApp = R.drawable.ic_sync_app;
    // Watch health settings: the chosen option's check
    public static int ic_checked = R.drawable.ic_checked;
    // Wallet entries
    public static int menuFirstIcon = R.drawable.menu_first_icon;
    public static int menuSecondIcon = R.drawable.menu_second_icon;
    public static int menuThirdIcon = R.drawable.menu_third_icon;
    // Watch-face install and delete dialogs
    public static int deleteIcon = R.drawable.face_delete;
    /**
     * Unlike deleteIcon and deleteRightIcon, which both hold face_delete, this holds its own
     * face_delete_state resource.
     */
    public static int deleteStateIcon = R.drawable.face_delete_state;
    public static int neutralIcon = R.drawable.face_neutral;
    public static int deleteRightIcon = R.drawable.face_delete;
    public static int installLeftIcon = R.drawable.face_install;
    public static int defaultPreview = R.drawable.face_preview_default;
    // Map navigation page: route ends and travel modes
    public static int iconSrc = R.drawable.navi_src;
    public static int iconDest = R.drawable.navi_dest;
    /**
     * Each tab's selected and normal fields hold the same pair of resources, so the three travel
     * modes look alike apart from their checked state.
     */
    public static int tabOneIconSelected = R.drawable.navi_type_checked;
    public static int tabOneIconNormal = R.drawable.navi_type_normal;
    public static int tabTwoIconSelected = R.drawable.navi_type_checked;
    public static int tabTwoIconNormal = R.drawable.navi_type_normal;
    public static int tabThreeIconSelected = R.drawable.navi_type_checked;
    public static int tabThreeIconNormal = R.drawable.navi_type_normal;
    // Blood-pressure chart
    public static int bloodPressureIcon = R.drawable.ic_blood_pressure;
}
