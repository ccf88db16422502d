package unnamed;

/**
 * String ids read by name.
 */
public final class StringRes {
    // Profile pages
    public static int userInfoTitle = R.string.user_info_title;
    public static int avatar = R.string.avatar;
    public static int nickname = R.string.nickname;
    public static int defaultNickname = R.string.default_nickname;
    public static int gender = R.string.gender;
    public static int male = R.string.male;
    public static int female = R.string.female;
    public static int birthday = R.string.birthday;
    public static int height = R.string.height;
    public static int heightUnit = R.string.height_unit;
    public static int weight = R.string.weight;
    public static int weightUnit = R.string.weight_unit;
    public static int step = R.string.target_step;
    public static int stepPickerTitle = R.string.target_step;
    public static int stepPickerMessage = R.string.step_unit;
    public static int stepValueFormat = R.string.step_value_format;
    public static int notSet = R.string.not_set;

    private StringRes() {
    }
}
