package inno.browser.download2;

/**
 * A video resource found on the page. Two items are equal when their urls are equal.
 */
public class DownloadItem {
    private String url;
    private String name;
    private int type;
    // Written by a size-fetch thread and read on the UI thread.
    private volatile long size;

    public DownloadItem(String url, String name, int type) {
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The remote path, which is the url; callers take the file name from it.
     */
    public String getPath() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadItem)) {
            return false;
        }
        DownloadItem other = (DownloadItem) o;
        return url == null ? other.url == null : url.equals(other.url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
