/*
 * Keeps the tabs in an ArrayList whose order is the strip order. Most members delegate to the
 * list, and clear also tears down every web view.
 */
package com.sylelix.browser.presenter;

import android.view.ViewGroup;

import com.sylelix.browser.AlbumController;
import com.sylelix.browser.View.NinjaWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs in strip order.
 */
public class AlbumList {
    private final List<AlbumController> albums = new ArrayList<>();

    public List<AlbumController> getAlbums() {
        // Returns the live list, not a copy, so changes made through it affect this object.
        return albums;
    }

    public void add(AlbumController album) {
        albums.add(album);
    }

    public void insert(AlbumController album, int index) {
        // index must be between 0 and size(), or ArrayList throws.
        albums.add(index, album);
    }

    public void remove(AlbumController album) {
        // AlbumController does not override equals, so remove and indexOf match only the same
        // object.
        albums.remove(album);
    }

    public int indexOf(AlbumController album) {
        return albums.indexOf(album);
    }

    public AlbumController get(int index) {
        return albums.get(index);
    }

    public int size() {
        return albums.size();
    }

    /**
     * Destroys every tab's web view, detaching it first, and empties the list.
     */
    public void clear() {
        for (AlbumController album : albums) {
            NinjaWebView webView = album.getWebView();
            // Removing the view from its parent first keeps a destroyed WebView out of the layout.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        albums.clear();
    }
}
