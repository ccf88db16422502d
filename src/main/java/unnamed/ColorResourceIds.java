package unnamed;

/**
 * Colour resource ids the watch-face repository page reads by name.
 */
public final class ColorResourceIds {
    private ColorResourceIds() {
    }

    public static int tipButton = R.color.dialog_button;
    public static int dialogButton = R.color.dialog_button;
}
