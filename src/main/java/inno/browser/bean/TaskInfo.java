package inno.browser.bean;

/**
 * One tool of the tools popup: menuId is its menu id, iconRes the icon font string id.
 */
public class TaskInfo {
    public int menuId;
    public int iconRes;
    public String title;
    private boolean enabled = true;

    public TaskInfo() {
    }

    public TaskInfo(int menuId, int iconRes, String title) {
        this.menuId = menuId;
        this.iconRes = iconRes;
        this.title = title;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
