package inno.browser.view.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Number pad for a passcode: a tip line, one dot per digit to enter, the digits 0-9, delete and
 * "forgot". Once the entry has the passcode's length it is checked against the local passcode;
 * in setting mode it is entered twice instead and both entries must match.
 */
public class PasscodeView extends LinearLayout {

    private static final int[] DIGIT_IDS = {R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3,
            R.id.pin_4, R.id.pin_5, R.id.pin_6, R.id.pin_7, R.id.pin_8, R.id.pin_9};

    private TextView tipView;
    private TextView dotsView;

    private String settingInputTip;
    private String correctInputTip;
    private String secondInputTip;
    private String wrongInputTip;
    private String wrongLengthTip;

    private int passcodeLength = 6;
    private String localPasscode;
    private boolean settingMode;
    private PasscodeListener listener;

    private StringBuilder input = new StringBuilder();
    /** In setting mode, the first of the two entries; null until it is made. */
    private String firstInput;

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_passcode, this, true);
        tipView = (TextView) findViewById(R.id.passcode_tip);
        dotsView = (TextView) findViewById(R.id.passcode_dots);

        OnClickListener digitListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                addDigit(((TextView) v).getText().toString());
            }
        };
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(digitListener);
        }
        findViewById(R.id.pin_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    showDots();
                }
            }
        });
        findViewById(R.id.pin_forgot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForgotPassword();
                }
            }
        });
        showDots();
    }

    public void setSettingInputTip(String tip) {
        settingInputTip = tip;
    }

    public void setCorrectInputTip(String tip) {
        correctInputTip = tip;
    }

    public void setSecondInputTip(String tip) {
        secondInputTip = tip;
    }

    public void setWrongInputTip(String tip) {
        wrongInputTip = tip;
    }

    /**
     * The prompt, naming the digits needed, shown while checking an entry against the local
     * passcode.
     */
    public void setWrongLengthTip(String tip) {
        wrongLengthTip = tip;
    }

    public void setPasscodeLength(int length) {
        passcodeLength = length;
        input.setLength(0);
        showDots();
    }

    public void setLocalPasscode(String passcode) {
        localPasscode = passcode;
    }

    /**
     * Starts a new entry: setting a passcode (entered twice) when true, checking one when false.
     */
    public void setSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
        firstInput = null;
        input.setLength(0);
        showDots();
        tipView.setText(settingMode ? settingInputTip : wrongLengthTip);
    }

    public void setListener(PasscodeListener listener) {
        this.listener = listener;
    }

    private void addDigit(String digit) {
        if (input.length() >= passcodeLength) {
            return;
        }
        input.append(digit);
        showDots();
        if (input.length() == passcodeLength) {
            String entered = input.toString();
            input.setLength(0);
            if (settingMode) {
                onSettingEntry(entered);
            } else {
                onCheckEntry(entered);
            }
        }
    }

    private void onCheckEntry(String entered) {
        if (entered.equals(localPasscode)) {
            tipView.setText(correctInputTip);
            if (listener != null) {
                listener.onCorrectInput(entered);
            }
        } else {
            wrong(entered);
        }
    }

    private void onSettingEntry(String entered) {
        if (firstInput == null) {
            firstInput = entered;
            showDots();
            tipView.setText(secondInputTip);
        } else if (firstInput.equals(entered)) {
            localPasscode = entered;
            tipView.setText(correctInputTip);
            if (listener != null) {
                listener.onCorrectInput(entered);
            }
        } else {
            // The two entries differ, so setting starts again from the first one.
            firstInput = null;
            wrong(entered);
        }
    }

    private void wrong(String entered) {
        showDots();
        tipView.setText(wrongInputTip);
        if (listener != null) {
            listener.onWrongInput(entered);
        }
    }

    /**
     * One filled dot per entered digit and an empty one for each still missing.
     */
    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < passcodeLength; i++) {
            if (i > 0) {
                dots.append(' ');
            }
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dotsView.setText(dots);
    }

    public interface PasscodeListener {
        void onWrongInput(String input);

        void onCorrectInput(String input);

        void onForgotPassword();
    }
}
