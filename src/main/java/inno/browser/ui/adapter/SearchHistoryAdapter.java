/*
 * Lists past search words and sends taps and long presses, with the word, to a listener. The
 * caller can delete one word or all of them. Both deletions edit the list passed in, so the
 * caller's list shrinks too, and each notifies the view so that rows animate out or redraw.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    private Context context;
    private List<String> words;
    private SearchHistoryListener listener;

    public SearchHistoryAdapter(List<String> words, SearchHistoryListener listener) {
        this.words = words;
        this.listener = listener;
    }

    /**
     * remove the specified word
     */
    public void removeWord(String word) {
        // A null or empty word is ignored. Otherwise only the first equal entry is removed, so
        // duplicates need one call each. For example, ["a","b","a"] with "a" becomes ["b","a"],
        // and row 0 animates out.
        if (!TextUtils.isEmpty(word) && words != null) {
            // should remove it
            int index = words.indexOf(word);
            if (index >= 0) {
                words.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void clearWords() {
        if (words != null) {
            words.clear();
            // A full refresh is used because every row goes at once.
            notifyDataSetChanged();
        }
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_search_history_word, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        // The word is captured at bind time, so both callbacks report the text this row shows.
        final String word = words.get(position);
        holder.wordView.setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWordClick(word);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onWordLongClick(word);
                }
                // Consumes the long press whether or not a listener is set, so it is not followed
                // by a click.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView wordView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.text);
        }
    }

    public interface SearchHistoryListener {
        void onWordClick(String word);

        void onWordLongClick(String word);
    }
}
