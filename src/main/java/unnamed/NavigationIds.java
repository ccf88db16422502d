package unnamed;

/** Navigation destination ids read by name. */
public final class NavigationIds {
    // Camera page: the photos taken (nav_camera)
    public static int preview = R.id.preview;

    private NavigationIds() {
    }
}
