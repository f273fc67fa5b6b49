package inno.browser.bean;

/**
 * One search engine choice: iconRes holds its icon's drawable id, url the query prefix.
 */
public class ItemInfo {
    public int iconRes;
    public String name;
    public String url;

    public ItemInfo(int iconRes, String name, String url) {
        this.iconRes = iconRes;
        this.name = name;
        this.url = url;
    }
}
