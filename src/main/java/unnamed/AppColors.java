package unnamed;

/** Colour ids read by name. */
public final class AppColors {
    // Device tab function grid
    public static int enabledText = R.color.text_main;
    public static int disabledText = R.color.text_secondary;
}
