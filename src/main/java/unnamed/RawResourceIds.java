package unnamed;

/** Raw resource ids read by name. */
public final class RawResourceIds {
    // Camera page's shutter click
    public static int shutter = R.raw.shutter;

    private RawResourceIds() {
    }
}
