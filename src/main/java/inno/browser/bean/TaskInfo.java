package inno.browser.bean;

/**
 * One tool of the tools popup: index is its menu id, size the icon font string id.
 */
public class TaskInfo {
    public int index;
    public int size;
    public String title;
    private boolean enabled = true;

    public TaskInfo() {
    }

    public TaskInfo(int index, int size, String title) {
        this.index = index;
        this.size = size;
        this.title = title;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
