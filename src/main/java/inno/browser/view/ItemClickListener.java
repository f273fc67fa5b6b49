/*
 * Callback for a tapped row: its view and bound item.
 */
package inno.browser.view;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
