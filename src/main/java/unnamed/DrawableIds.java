package unnamed;

/** Drawable ids read by name. */
public final class DrawableIds {
    public static int successIcon = R.drawable.success_icon;
    public static int failIcon = R.drawable.fail_icon;
    // Health tab
    public static int bannerPlaceholder = R.drawable.banner_placeholder;
    public static int healthCardIcon = R.drawable.health_card_icon;
}
