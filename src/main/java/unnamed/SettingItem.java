package unnamed;

/**
 * One row of a settings list (ListItemAdapter): a leading icon, the title, a value text, a picture
 * (resource or url), an arrow and a badge. The pages name some parts differently: value is the
 * subtitle, icon the leading icon, imageRes/imageUrl the picture, isShowArrow/arrowVisible the
 * arrow.
 */
public class SettingItem {
    /** What a click on the row does, for pages that tell rows apart by it. */
    public int type;
    public String title;
    public String subtitle;
    public int startIconRes;
    public int iconRes;
    public String iconUrl;
    public boolean showArrow;
    public boolean showBadge;

    public String getValue() {
        return subtitle;
    }

    public void setValue(String value) {
        subtitle = value;
    }

    public int getIcon() {
        return startIconRes;
    }

    public void setIcon(int icon) {
        startIconRes = icon;
    }

    public int getImageRes() {
        return iconRes;
    }

    public void setImageRes(int imageRes) {
        iconRes = imageRes;
    }

    public String getImageUrl() {
        return iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        iconUrl = imageUrl;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean getArrowVisible() {
        return showArrow;
    }

    public void setArrowVisible(boolean arrowVisible) {
        showArrow = arrowVisible;
    }
}
