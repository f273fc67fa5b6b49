/*
 * Shows and edits the domain whitelist stored in BookmarkDb. initViews reads the list once into
 * the adapter. addDomain and removeDomain write each change to the database and make the same
 * change in the adapter, so the list stays in step without a reload. Each row's remove button is
 * bound as the row is drawn.
 */
package inno.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.BookmarkDb;

import inno.video.downloader.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the whitelisted domains kept in the bookmarks database, with adding and removing.
 */
public class WhitelistActivity extends BaseToolbarActivity {

    private EditText domainEdit;
    /**
     * The adapter's list is the in-memory copy of the stored whitelist; addDomain checks it for
     * duplicates.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_whitelist;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.setting_title_whitelist));

        BookmarkDb db = new BookmarkDb(this);
        // The database is opened with false for this read, while the writes below pass true.
        db.open(false);
        // Copied, since the adapter adds to and removes from this list.
        List<String> domains = new ArrayList<>(db.getWhitelist());
        db.close();

        adapter = new ArrayAdapter<String>(this, R.layout.item_whitelist, R.id.whitelist_domain, domains) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The domain is captured per bind, so a recycled row removes the domain it shows
                // now.
                final String domain = getItem(position);
                view.findViewById(R.id.whitelist_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDomain(domain);
                    }
                });
                return view;
            }
        };
        ListView listView = findViewById(R.id.whitelist_list);
        listView.setAdapter(adapter);

        domainEdit = findViewById(R.id.whitelist_edit);
        findViewById(R.id.whitelist_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the check, so all-space input counts as empty.
                addDomain(domainEdit.getText().toString().trim());
            }
        });
    }

    private void addDomain(String domain) {
        if (domain.isEmpty()) {
            ToastUtils.show(this, R.string.toast_input_empty);
            return;
        }
        // A domain already listed is not stored twice.
        if (adapter.getPosition(domain) < 0) {
            BookmarkDb db = new BookmarkDb(this);
            db.open(true);
            db.addWhitelist(domain);
            db.close();
            adapter.add(domain);
        }
        // The field is cleared even when the domain was already listed.
        domainEdit.setText("");
    }

    private void removeDomain(String domain) {
        BookmarkDb db = new BookmarkDb(this);
        db.open(true);
        db.deleteWhitelist(domain);
        db.close();
        // ArrayAdapter.remove drops the first equal entry and refreshes the list.
        adapter.remove(domain);
    }
}
