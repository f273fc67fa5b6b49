/*
 * Asks for a six-digit passcode on a full-screen page and closes when the code matches. The
 * PasscodeView is set up with its prompts, its length and a fixed local code. Its listener shows a
 * toast for a wrong or correct entry and a notice dialog for a forgotten code.
 */
package inno.browser.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import inno.browser.view.pin.PasscodeView;
import inno.video.downloader.videodownloader.allvideodownloader.R;

public class PrivatePinActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // From API 21 on, the layout extends under a transparent status bar, and LAYOUT_STABLE
            // keeps the insets from shifting when the system bars change.
            int option =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_private_pin);

        PasscodeView passcodeView = (PasscodeView) findViewById(R.id.passcodeView);
        passcodeView.setSettingInputTip("请设置6位数密码");
        passcodeView.setCorrectInputTip("Welcome!");
        passcodeView.setSecondInputTip("请输入密码(6位)");
        passcodeView.setWrongInputTip("密码错误");
        passcodeView.setWrongLengthTip("请输入密码(6位)");
        passcodeView.setPasscodeLength(6);
        passcodeView.setLocalPasscode("123456");
        passcodeView.setSettingMode(false);


        passcodeView.setListener(new PasscodeView.PasscodeListener() {

            @Override
            public void onWrongInput(String input) {
                // A wrong entry only shows a toast; nothing here limits the number of attempts.
                Toast.makeText(getApplication(), "Wrong!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCorrectInput(String input) {
                Toast.makeText(getApplication(), "finish", Toast.LENGTH_SHORT).show();
                // A correct code shows a toast and then closes the page through onBackPressed.
                onBackPressed();
            }

            @Override
            public void onForgotPassword() {
                showForgotPasswordDialog();
            }
        });
    }

    private void showForgotPasswordDialog() {
        // The dialog only informs. Its confirm button has no listener, so it just dismisses the
        // dialog and the page stays open.
        new AlertDialog.Builder(this)
                .setTitle("Forget password")
                .setMessage("You need REINSTALL APP to reset password.")
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
