/*
 * Callback telling the UI whether downloading is offered for the page just loaded, false on
 * YouTube hosts.
 */
package inno.browser.download2;

public interface OnSupportChangeListener {
    void onSupportChanged(boolean supportDownload);
}
