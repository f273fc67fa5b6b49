package inno.browser.bean;

/**
 * One home shortcut: count holds the icon's drawable id (0 for none).
 */
public class LinkInfo {
    public String title;
    public int count;
    public String url;

    public LinkInfo(String title, int count, String url) {
        this.title = title;
        this.count = count;
        this.url = url;
    }
}
