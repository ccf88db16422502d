package unnamed;

/** Theme ids of the app's dialogs, read by name. */
public final class DialogThemeConfigs {
    // Date and time pickers (ReminderDetailFragment)
    public static int pickerDialogTheme = R.style.PickerDialogTheme;

    private DialogThemeConfigs() {
    }
}
