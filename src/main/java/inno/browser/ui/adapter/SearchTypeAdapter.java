/*
 * Shows the available search types with icon and name. The name at selectedIndex gets the accent
 * color, and the rest get the dark title color. A tap reports the type and its current position.
 * Nothing here changes selectedIndex after construction, so the highlight stays on the index the
 * constructor was given.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inno.browser.bean.ItemInfo;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeAdapter.SearchTypeViewHolder> {

    private List<ItemInfo> types;
    /**
     * Compared with each bound position; an index outside the list highlights no row.
     */
    private int selectedIndex;
    private Context context;
    private SearchTypeListener listener;

    public SearchTypeAdapter(int selectedIndex, List<ItemInfo> types) {
        this.selectedIndex = selectedIndex;
        this.types = types;
    }

    public void setListener(SearchTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public SearchTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here for the color lookups made during bind.
        context = parent.getContext();
        return new SearchTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchTypeViewHolder holder, int position) {
        final ItemInfo type = types.get(position);
        holder.nameView.setText(type.name);
        holder.iconView.setImageResource(type.iconRes);

        // Both branches set a color, so a recycled row loses any earlier highlight.
        if (selectedIndex == position) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.textPrimaryTitleDark));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is read at tap time and can be NO_POSITION (-1) while the row is
                    // being removed.
                    listener.onTypeClick(type, holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public class SearchTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public SearchTypeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface SearchTypeListener {
        void onTypeClick(ItemInfo type, int position);
    }
}
