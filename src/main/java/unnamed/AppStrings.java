package unnamed;

/**
 * String resource ids the view models read by name.
 */
public final class AppStrings {
    // Profile and account
    public static int updateUserInfoSuccess = R.string.update_user_info_success;
    public static int updateUserInfoFailed = R.string.update_user_info_failed;
    public static int deleteAccountSuccess = R.string.delete_account_success;

    private AppStrings() {
    }
}
