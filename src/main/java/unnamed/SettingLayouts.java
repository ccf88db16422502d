package unnamed;

/**
 * Layout ids of the settings list rows.
 */
public final class SettingLayouts {
    public static int ITEM = R.layout.item_setting;

    private SettingLayouts() {
    }
}
