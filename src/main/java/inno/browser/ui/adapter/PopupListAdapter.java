/*
 * Renders popup menu entries as an icon-font glyph and a title, grayed when an entry is disabled,
 * and passes taps on enabled entries to the listener. The enabled and disabled colors are resolved
 * from the parent context whenever a holder is created and are shared by all binds.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inno.browser.bean.TaskInfo;
import inno.browser.view.ItemClickListener;
import inno.browser.wedget.IconFontTextView;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.PopupViewHolder> {

    private List<TaskInfo> items;
    private ItemClickListener<TaskInfo> listener;
    private Context context;
    private int enabledColor;
    private int disabledColor;

    public PopupListAdapter(List<TaskInfo> items, ItemClickListener<TaskInfo> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Resolved here, so both colors are set before any bind reads them; each new holder
        // resolves them again from the same resources.
        enabledColor = ContextCompat.getColor(context, R.color.icon_gray);
        disabledColor = ContextCompat.getColor(context, R.color.gray_disable);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_list_item, parent, false);

        return new PopupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopupViewHolder holder, int position) {
        final TaskInfo item = items.get(position);
        // Icon and title share one color, chosen at each bind so a recycled row takes on the state
        // of its new entry.
        int color = item.getEnabled()?enabledColor:disabledColor;
        holder.iconView.setTextColor(color);
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(color);
        // setText with an int loads a string resource, so iconRes names the string whose text the
        // icon view draws.
        holder.iconView.setText(item.iconRes);
        holder.itemView.setBackground(didikee.github.helper.drawable.DrawableUtils.createRippleWithBackground(Color.LTGRAY, null));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notify event
                if (listener != null && item.getEnabled()) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class PopupViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private IconFontTextView iconView;

        public PopupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.R.id.text1);
            iconView = itemView.findViewById(R.id.icon);
        }
    }
}
