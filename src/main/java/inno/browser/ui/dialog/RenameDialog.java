/*
 * Edits a file name before download: setFileName supplies the starting text, show() fills it in,
 * preselects the part before the extension and opens the keyboard, and the download button
 * dismisses the dialog and passes the trimmed, non-empty name to RenameListener.onRename.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.allvideodownloader.R;

public class RenameDialog extends android.support.v7.app.AppCompatDialog {

    private String fileName;
    private EditText nameEdit;
    private Button downloadButton;
    private Button cancelButton;
    private RenameListener listener;

    public RenameDialog(Context context) {
        super(context);
    }

    public void setFileName(String text) {
        fileName = text;
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局资源
        setContentView(R.layout.dialog_rename);
        nameEdit = findViewById(R.id.editText);
        downloadButton = findViewById(R.id.download);
        cancelButton = findViewById(R.id.cancel);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input, including input of only spaces, shows a toast and keeps the dialog
                // open.
                String filename = nameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(filename)) {
                    Toast.makeText(getContext(), "File name is empty", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    if(listener != null)
                        listener.onRename(filename);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() must run first because it triggers onCreate on the first show, which is
        // where nameEdit is found.
        super.show();

        // With no file name set, the dialog closes straight after opening.
        if(TextUtils.isEmpty(fileName)) {
            dismiss();
            return;
        }

        // The selection stops at the first dot: "clip.mp4" selects "clip", "a.b.c" selects "a",
        // and "clip" with no dot selects the whole name.
        boolean hasExtension = fileName.contains(".");
        int nameEnd = hasExtension ? fileName.indexOf(".") :
                fileName.length();

        nameEdit.setText(fileName);
        nameEdit.setSelection(0, nameEnd);
        nameEdit.setFocusable(true);
        // request focus
        if (nameEdit != null) {
            nameEdit.requestFocus();
            // delay a little to open the interface keyboard
            nameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showKeyboard(getContext(), getCurrentFocus());
                }
            }, 100);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the dialog can still report its
        // focused view.
        CommonUtils.hideKeyboard(getContext(), getCurrentFocus());
        super.dismiss();
    }


    public interface RenameListener {
        void onRename(String newName);
    }
}
