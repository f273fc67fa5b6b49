/*
 * Callback that VideoResourceManager fires on a pool thread after a detected video's size changes.
 */
package inno.browser.download2;

public interface OnResourcesChangedListener {
    void onResourcesChanged();
}
