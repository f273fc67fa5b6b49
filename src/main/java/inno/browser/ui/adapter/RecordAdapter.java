/*
 * Shows saved records with title, relative time and URL, inflating a layout chosen by the caller.
 * That layout must contain the three ids the holder looks up. A tap passes the record to the
 * listener, and a long press passes the record with its current adapter position. The caller owns
 * the list and must notify the adapter of changes.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.browser.database.BookmarkItem;
import inno.browser.wedget.RelativeTimeTextView;
import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    private Context context;
    private int layoutId;
    private RecordClickListener listener;
    /**
     * Held by reference; this adapter never copies or modifies it.
     */
    private List<BookmarkItem> records;

    public RecordAdapter(Context context, int layoutId, List<BookmarkItem> records) {
        this.context = context;
        this.layoutId = layoutId;
        this.records = records;
    }

    public void setListener(RecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so styling comes from
        // that context's theme.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, int position) {
        final BookmarkItem item = records.get(position);
        holder.titleView.setText(item.getTitle());
        holder.timeView.setReferenceTime(item.getTime());
        holder.urlView.setText(item.getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at press time, so it reflects moves or removals
                    // made since binding. It is NO_POSITION (-1) while the row is being removed.
                    listener.onItemLongClick(holder.getAdapterPosition(), item);
                }
                // Returns true even when no listener is set, so a long press never also fires the
                // click.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RelativeTimeTextView timeView;
        private TextView urlView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.record_item_title);
            timeView = itemView.findViewById(R.id.record_item_time);
            urlView = itemView.findViewById(R.id.record_item_url);
        }
    }

    public interface RecordClickListener {
        void onItemLongClick(int position, BookmarkItem bookmark);

        void onItemClick(BookmarkItem bookmark);
    }
}
