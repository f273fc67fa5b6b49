/*
 * Search input screen, started with an optional "search_word" to prefill. Three paths lead to
 * submit: the keyboard's search or Enter action, the go button, and a tap on a history word.
 * submit validates the word, returns it as the result and finishes. The engine row shows the
 * choice stored by SearchEngineList and is rebuilt after each pick. The history list mirrors
 * SearchHistory, and every removal is applied to both the stored history and the adapter.
 */
package inno.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.browser.View.ToastUtils;

import inno.browser.bean.ItemInfo;
import inno.browser.prefs.SearchEngineList;
import inno.browser.prefs.SearchHistory;
import inno.browser.ui.adapter.SearchHistoryAdapter;
import inno.browser.ui.adapter.SearchTypeAdapter;
import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Asks for a URL or search word and returns it as the "search_word" extra. Also lets the user
 * choose the search engine and reuse, remove or clear past words.
 */
public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    private RecyclerView typeList;
    private SearchEngineList engines;
    private SearchHistoryAdapter historyAdapter;

    /**
     * BaseActivity has no onCreate of its own, so this one sets the layout and then calls
     * initViews; findViewById in initViews needs the layout set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        searchEdit = findViewById(R.id.search_edit);
        // The current page's URL comes selected, so typing replaces it.
        String word = getIntent().getStringExtra("search_word");
        if (word != null) {
            searchEdit.setText(word);
            searchEdit.selectAll();
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or a hardware Enter press. Only ACTION_DOWN
                // counts, so the key-up event does not submit a second time. event is null for
                // most soft-keyboard actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submit(searchEdit.getText().toString());
                    return true;
                }
                // Returning false leaves other editor actions to their default handling.
                return false;
            }
        });
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(searchEdit.getText().toString());
            }
        });

        engines = new SearchEngineList(this);
        typeList = findViewById(R.id.search_type_list);
        typeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        showEngines();

        RecyclerView historyList = findViewById(R.id.search_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a past word submits it as is; a long press deletes it.
        historyAdapter = new SearchHistoryAdapter(SearchHistory.getHistory(this),
                new SearchHistoryAdapter.SearchHistoryListener() {
                    @Override
                    public void onWordClick(String word) {
                        submit(word);
                    }

                    @Override
                    public void onWordLongClick(String word) {
                        // The word is removed from storage first and then from the adapter, so the
                        // list matches what is stored.
                        SearchHistory.removeHistory(SearchActivity.this, word);
                        historyAdapter.removeWord(word);
                    }
                });
        historyList.setAdapter(historyAdapter);

        findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the stored history and the shown list.
                SearchHistory.clearHistory(SearchActivity.this);
                historyAdapter.clearWords();
            }
        });
    }

    /**
     * SearchTypeAdapter takes the selected index only when built, so a new one is set after each
     * choice to move the highlight.
     */
    private void showEngines() {
        // The selected index is read back from the stored choice each time the row is rebuilt.
        SearchTypeAdapter adapter = new SearchTypeAdapter(engines.getSelectedEngineIndex(this),
                engines.getEngines());
        adapter.setListener(new SearchTypeAdapter.SearchTypeListener() {
            @Override
            public void onTypeClick(ItemInfo type, int position) {
                // Saves the new choice before rebuilding, so the rebuilt adapter highlights it.
                engines.setSelectedEngine(SearchActivity.this, position);
                showEngines();
            }
        });
        typeList.setAdapter(adapter);
    }

    /**
     * Blank input is refused with a toast; anything else is trimmed and returned to the caller,
     * which loads it and records it in the history.
     */
    private void submit(String input) {
        String word = input.trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtils.show(this, R.string.toast_input_empty);
            return;
        }
        // The keyboard is hidden before finishing, so it does not stay up over the caller.
        CommonUtils.hideKeyboard(this, searchEdit);
        // The caller gets RESULT_OK with the trimmed word; leaving with back sends no result.
        setResult(RESULT_OK, new Intent().putExtra("search_word", word));
        finish();
    }
}
