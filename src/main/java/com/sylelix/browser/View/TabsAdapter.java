/*
 * Binds the list of AlbumController tabs to RecyclerView cards and forwards card clicks to an
 * OnTabListener. setData only swaps the references, so the caller must notify the adapter
 * afterwards to redraw. Each bind reads the tab's home state, title and thumbnail. It compares the
 * tab with the current one by identity to pick the background.
 */
package com.sylelix.browser.View;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.browser.AlbumController;

import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

/**
 * The tab strip: one card per tab with its thumbnail, title and a close button. The current tab
 * has the accent background.
 */
public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabViewHolder> {
    /**
     * Null until setData runs, and getItemCount reports 0 until then.
     */
    private List<AlbumController> albums;
    private AlbumController current;
    /**
     * Read when a card is clicked, not when it is bound, so a listener set later still receives
     * clicks. With no listener set, clicks do nothing.
     */
    private OnTabListener listener;

    public void setData(List<AlbumController> albums, AlbumController current) {
        this.albums = albums;
        this.current = current;
    }

    public void setOnTabListener(OnTabListener listener) {
        this.listener = listener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // Final so the click handlers below can capture this tab.
        final AlbumController album = albums.get(position);
        String title;
        // A home tab shows the home label whatever its web view holds. A tab whose page has no
        // title shows the untitled label.
        if (album.isHome()) {
            title = holder.itemView.getContext().getString(R.string.tab_home);
        } else {
            title = album.getWebView().getTitle();
            if (TextUtils.isEmpty(title)) {
                title = holder.itemView.getContext().getString(R.string.untitled);
            }
        }
        holder.titleView.setText(title);
        // A null thumbnail clears any image left on a recycled card.
        holder.thumbnailView.setImageBitmap(album.getThumbnail());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                album == current ? R.color.colorAccent : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabSelected(album);
                }
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClosed(album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnailView;
        final TextView titleView;
        final ImageView closeView;

        TabViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.tab_thumbnail);
            titleView = itemView.findViewById(R.id.tab_title);
            closeView = itemView.findViewById(R.id.tab_close);
        }
    }

    public interface OnTabListener {
        void onTabSelected(AlbumController album);

        void onTabClosed(AlbumController album);
    }
}
