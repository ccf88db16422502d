package unnamed;

/** Colour ids read by name. */
public final class ColorIds {
    public static int cancelButton = R.color.cancel_button;
    public static int confirmButton = R.color.confirm_button;
}
