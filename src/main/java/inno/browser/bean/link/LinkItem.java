package inno.browser.bean.link;

/**
 * One VIP parse link: the page URL is appended to parseUrl.
 */
public class LinkItem {
    public String name;
    public String summary;
    public String parseUrl;
}
