package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One function of the device tab (a grid cell or a menu row): what it opens, its name and icon.
 */
public class FuncItem {
    private final ChartStore type;
    private final String name;
    private final Drawable icon;

    public FuncItem(ChartStore type, String name, Drawable icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public ChartStore getType() {
        return type;
    }

    /** The function dispatchFunction routes. */
    public ChartStore func() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "FuncItem{" + type + "}";
    }
}
