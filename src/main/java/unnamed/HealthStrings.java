package unnamed;

/** String ids of the health pages, read by name. */
public final class HealthStrings {
    public static int health_detail_title = R.string.health_detail_title;
}
