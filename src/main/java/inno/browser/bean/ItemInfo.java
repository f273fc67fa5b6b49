package inno.browser.bean;

/**
 * One search engine choice: index holds its icon's drawable id, url the query prefix.
 */
public class ItemInfo {
    public int index;
    public String name;
    public String url;

    public ItemInfo(int index, String name, String url) {
        this.index = index;
        this.name = name;
        this.url = url;
    }
}
