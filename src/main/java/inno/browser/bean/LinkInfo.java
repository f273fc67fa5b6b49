package inno.browser.bean;

/**
 * One home shortcut: iconRes holds the icon's drawable id (0 for none).
 */
public class LinkInfo {
    public String title;
    public int iconRes;
    public String url;

    public LinkInfo(String title, int iconRes, String url) {
        this.title = title;
        this.iconRes = iconRes;
        this.url = url;
    }
}
