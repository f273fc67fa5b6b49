/*
 * Shows websites, each with an icon image or, when no icon resource is set, the title as text in
 * the icon's place. Taps send the site to the listener. Items and the listener are set from
 * outside, and setItems only swaps the reference, so the caller must notify the adapter
 * afterwards.
 */
package inno.browser.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inno.browser.bean.LinkInfo;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.WebsiteViewHolder> {

    private List<LinkInfo> items;
    private WebsiteListener listener;

    public void setItems(List<LinkInfo> items) {
        this.items = items;
    }

    public void setListener(WebsiteListener listener) {
        this.listener = listener;
    }

    @Override
    public WebsiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WebsiteViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_rv_webs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WebsiteViewHolder holder, int position) {
        final LinkInfo site = items.get(position);
        holder.nameView.setText(site.title);
        // 0 is never a valid resource id, so it marks a site with no drawable; for such a site,
        // the image view is hidden and the text view is shown in its place.
        if (site.iconRes == 0) {
            holder.iconView.setVisibility(View.GONE);
            holder.iconTextView.setVisibility(View.VISIBLE);
            holder.iconTextView.setText(site.title);
        } else {
            // Both views get an explicit visibility, so a recycled row never shows the image and
            // the text together.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(site.iconRes);
            holder.iconTextView.setVisibility(View.GONE);
        }
        // A handler is attached only if a listener exists at bind time. A row bound before
        // setListener gets no handler of its own until it is bound again, and it keeps any handler
        // from an earlier bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSiteClick(site);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public class WebsiteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView iconTextView;
        public ImageView iconView;

        public WebsiteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_app_name);
            iconTextView = itemView.findViewById(R.id.tv_icon);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface WebsiteListener {
        void onSiteClick(LinkInfo site);
    }
}
