package unnamed;

/**
 * String-array resource ids the pages read by name.
 */
public final class ArrayResourceIds {
    /** The health options list's states, indexed by a setting's status code (off, all day, scheduled). */
    public static int dial_health_options = R.array.dial_health_options;

    private ArrayResourceIds() {
    }
}
