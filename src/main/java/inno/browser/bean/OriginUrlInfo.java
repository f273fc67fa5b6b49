package inno.browser.bean;

/**
 * A url with the type UrlParser gave it (100: invalid or unsupported).
 */
public class OriginUrlInfo {
    private int type;
    private String url;

    public OriginUrlInfo(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }
}
