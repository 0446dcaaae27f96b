/*
 * Static helpers that the account screens call around a request: showLoadingDialog before it,
 * closeDialog or dismissDialog after it, and checkPhoneNumber and checkSmsCode before sending.
 * Each check shows its own toast and returns false, so a caller simply stops when it gets false.
 * startCountDown locks a resend button for a fixed time and then restores it. All of these touch
 * views or show toasts, so they must run on the main thread.
 */
package y4;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.VerifyCodeView;

import com.rallevel.flashlight.R;

/**
 * Helpers of the account screens: loading dialogs, the soft keyboard, phone number and SMS code
 * checks (each shows its own message) and the resend countdown.
 */
public class CommonUtil {

    /** Loading dialog kinds. */
    public static final int LOADING_SEND_SMS = 5;
    public static final int LOADING_ACCOUNT = 11;
    public static final int LOADING_BIND_PHONE = 14;

    /**
     * The resend lock, in seconds; the timer multiplies it by 1000L so the milliseconds are
     * computed as a long.
     */
    public static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Holds only a dialling code string such as "86", which checkPhoneNumber compares as text.
     */
    public static class Country {
        private final String code;

        public Country(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static LoadingDialog showLoadingDialog(Activity activity, int msgType) {
        int text;
        // The kind number only chooses the message: LOADING_ACCOUNT and any unknown kind get the
        // generic loading text.
        switch (msgType) {
            case LOADING_SEND_SMS:
                text = R.string.accounts_loading_sms;
                break;
            case LOADING_BIND_PHONE:
                text = R.string.accounts_loading_bind;
                break;
            case LOADING_ACCOUNT:
            default:
                text = R.string.accounts_loading;
                break;
        }
        LoadingDialog dialog = new LoadingDialog(activity, activity.getString(text));
        // The dialog is always built and returned but shown only for an activity that is not
        // finishing, so callers can always pass the result to dismissDialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(LoadingDialog dialog) {
        // The isShowing check skips dialogs that never appeared, such as one built for a finishing
        // activity, and a null dialog is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void closeDialog(Activity activity, LoadingDialog dialog) {
        // Dismissal is skipped when the activity is null or already finishing.
        if (activity != null && !activity.isFinishing()) {
            dismissDialog(dialog);
        }
    }

    public static void showError(Activity activity, int module, int event, int resultCode, String logInfo) {
        // The toast formats resultCode into the accounts_error text.
        Toast.makeText(activity, activity.getString(R.string.accounts_error, resultCode), Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftInput(Activity activity, View view) {
        // Delegates to closeSoftInput unchanged.
        closeSoftInput(activity, view);
    }

    public static void closeSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token, so nothing is hidden; a null input method
        // manager is skipped as well.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        // A VerifyCodeView is replaced by its inner EditText, because the keyboard attaches to the
        // focused text field.
        if (view instanceof VerifyCodeView) {
            view = ((VerifyCodeView) view).getEditText();
        }
        // view must not be null here: unlike closeSoftInput, this method has no null check, so
        // requestFocus would throw.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
            // show it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void clearFocus(View view) {
        if (view != null) {
            view.clearFocus();
        }
    }

    public static Country getDefaultCountry(Context context) {
        // Always returns "86", the code that checkPhoneNumber tests for, whatever the context.
        return new Country("86");
    }

    /**
     * Mainland numbers (86) are 11 digits from 13 to 19; other countries take 5 to 15 digits.
     */
    public static boolean checkPhoneNumber(Activity activity, String phone, String countryCode) {
        // Blank input, including input of only spaces, fails as empty before the format check.
        if (phone == null || phone.trim().isEmpty()) {
            Toast.makeText(activity, R.string.accounts_phone_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // With "86", "13000000000" passes and "12000000000" fails on its second digit; with any
        // other code, "12345" passes and "1234" is too short.
        String pattern = "86".equals(countryCode) ? "^1[3-9]\\d{9}$" : "^\\d{5,15}$";
        // The trimmed text is tested, so surrounding spaces pass, but the caller still holds the
        // untrimmed text.
        if (!phone.trim().matches(pattern)) {
            Toast.makeText(activity, R.string.accounts_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkSmsCode(Activity activity, String code) {
        // Unlike the phone check, this does not trim, so a code with spaces fails the digit
        // pattern instead of counting as empty.
        if (code == null || code.isEmpty()) {
            Toast.makeText(activity, R.string.accounts_code_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length comes from VerifyCodeView.CODE_LENGTH, so a length of 6 builds ^\d{6}$, which
        // accepts exactly six digits.
        if (!code.matches("^\\d{" + VerifyCodeView.CODE_LENGTH + "}$")) {
            Toast.makeText(activity, R.string.accounts_code_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Disables the button and shows the seconds left; after COUNT_DOWN_SECONDS it is enabled again
     * with its own text.
     */
    public static void startCountDown(final Activity activity, final Button button) {
        // The current label is captured first so that onFinish can restore it.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        // The timer ticks once a second for COUNT_DOWN_SECONDS × 1000 ms; it is not stored, so
        // nothing here can cancel it.
        new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 59,400 ms left shows 60 and 500 ms shows 1.
                button.setText(activity.getString(R.string.accounts_count_down, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                // Restores the captured label and enables the button again for another request.
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
