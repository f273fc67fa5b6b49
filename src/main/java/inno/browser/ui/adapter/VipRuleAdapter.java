/*
 * Lists link rules by name, with a description built from each rule's summary, and sends row taps
 * with the rule to an optional listener. The listener can be set at any time, because it is only
 * read when a row is tapped.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inno.browser.bean.link.LinkItem;
import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class VipRuleAdapter extends RecyclerView.Adapter<VipRuleAdapter.VipRuleViewHolder> {

    private List<LinkItem> rules;
    private Context context;
    private int iconSize;
    private Drawable background;
    private int spacing;
    private ItemClickListener<LinkItem> listener;

    public VipRuleAdapter(List<LinkItem> rules) {
        this.rules = rules;
    }

    public void setListener(ItemClickListener<LinkItem> listener) {
        this.listener = listener;
    }

    @Override
    public VipRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        iconSize = didikee.github.helper.drawable.DisplayUtils.dpToPx(context, 36.0F);
        spacing = didikee.github.helper.drawable.DisplayUtils.dpToPx(context, 4.0F);
        background = ContextCompat.getDrawable(context, R.drawable.vip_text_background);
        return new VipRuleViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_vip_rule, parent, false));
    }


    @Override
    public void onBindViewHolder(VipRuleViewHolder holder, int position) {
        // Captured for the click handler, so a tap reports the rule this row was bound to.
        final LinkItem item = rules.get(position);
        holder.nameView.setText(item.name);
        // Summary segments separated by '&' are joined with two spaces, so "a&b&c" becomes "a  b
        // c". A null summary throws inside this try and leaves the description empty.
        try {
            // split drops trailing empty strings, so "a&b&" gives two segments and no trailing
            // spaces, and a summary with no '&' is shown as it is.
            String[] segments = item.summary.split("&");
            int length = segments.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(segments[i]);
                // Adds the separator only between segments, never after the last one.
                if (i != length - 1) {
                    builder.append("  ");
                }
            }
            holder.descView.setText(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Clears any text left from an earlier bind of this recycled row.
            holder.descView.setText(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rules == null ? 0 : rules.size();
    }

    public class VipRuleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descView;

        public VipRuleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }
}
