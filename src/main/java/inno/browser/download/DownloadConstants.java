package inno.browser.download;

import java.io.Serializable;

/**
 * Download request passed to WorkService as its "download" extra. It carries no fields yet, and
 * WorkService does nothing with it.
 */
public class DownloadConstants implements Serializable {
    private static final long serialVersionUID = 1L;
}
