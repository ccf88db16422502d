package unnamed;

/**
 * Colour ids read by name.
 */
public final class ColorResources {
    // First profile page
    public static int titleActionColor = R.color.title_bar_action;

    private ColorResources() {
    }
}
