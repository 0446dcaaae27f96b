/*
 * Lets a signed-in user pick a new account name and save it in two server round trips. A tap on
 * the confirm button reads the name field and checks it locally with isAccountNameValid. If it
 * passes, checkAccountAvailable asks the server whether the name is free, and only on success does
 * submitAccountChange send the change. One loading dialog, held in loadingDialog, stays open
 * across both requests and is dismissed by whichever callback ends the chain. On success the
 * cached login result is updated and the new name goes back to the caller with RESULT_OK.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.view.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.widget.MessageDialog;

import v4.AccountManager;
import v4.LoginResult;

import w4.LoginCallback;

import y4.CommonUtil;

public class AccountReset extends Activity {

    private EditText accountInput;
    private EditText passwordInput;

    private String newAccountName;
    private String draftName;

    LoadingDialog loadingDialog;

    AccountManager accountManager;

    /**
     * Checks are short-circuited in order, so startsWithDigit only sees strings of at least two
     * chars. Examples: "ab12" passes; "a" fails the length test; "a_b" fails the pattern; "1abc"
     * passes the pattern but fails the digit test.
     */
    private boolean isAccountNameValid() {
        return newAccountName != null &&
                newAccountName.length() >= 2 &&
                newAccountName.length() <= 20 &&
                matchesNamePattern(newAccountName) &&
                !startsWithDigit(newAccountName);
    }

    private void checkAccountAvailable() {
        if (!NetworkUtil.isConnected(AccountReset.this)) {
            Toast.makeText(AccountReset.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is opened here but left open on success, because submitAccountChange
        // continues the same flow and its callbacks close it.
        loadingDialog = CommonUtil.showLoadingDialog(AccountReset.this, 11);
        accountManager.checkAvailable("name", newAccountName,
                new LoginCallback() {
                    @Override
                    public void onFailure() {
                        CommonUtil.dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onSuccess() {
                        submitAccountChange();
                    }
                });
    }

    // 只允许中文、字母和数字，不允许下划线
    private boolean matchesNamePattern(String str) {
        if (str.contains("_")) {
            return false;
        }
        // The \w class covers ASCII letters, digits and underscore, hence the separate underscore
        // check above; the {2,20} bound repeats the length test in isAccountNameValid.
        Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,20}$");
        return pattern.matcher(str).matches();
    }

    private void bindConfirmButton() {
        Button saveButton = findViewById(R.id.confirm_layout);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read at click time and kept in the field, where submitAccountChange
                // and its callbacks use it later.
                newAccountName = accountInput.getText().toString();

                if (isAccountNameValid()) {
                    checkAccountAvailable();
                } else {
                    new MessageDialog.Builder(AccountReset.this).
                            setTitle(R.string.hint).
                            setMessage(R.string.account_error).
                            setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }
            }
        });
    }

    private void initTitleBar() {
        TextView backTextView = findViewById(R.id.accounts_top_back);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextView = findViewById(R.id.accounts_top_title);
        titleTextView.setText(getString(R.string.set_account));
    }

    private void initViews() {
        // Default result, so leaving through the back control or system back reports
        // RESULT_CANCELED; only a successful change replaces it.
        setResult(Activity.RESULT_CANCELED);
        final View accountLayout =  findViewById(R.id.account_layout);
        final View passwordLayout = findViewById(R.id.password_layout);
        accountInput = accountLayout.findViewById(R.id.input_text);
        accountInput.setGravity(Gravity.LEFT);
        passwordInput = passwordLayout.findViewById(R.id.input_text);
        passwordInput.setGravity(Gravity.LEFT);

        TextView accounts_label = accountLayout.findViewById(R.id.label_text);
        accounts_label.setText(R.string.account);

        TextView password_label = passwordLayout.findViewById(R.id.label_text);
        password_label.setText(R.string.psw);

        accountInput.setHint(R.string.please_enter_account);

        passwordInput.setHint(R.string.please_enter_pwd);
        // Visible-password input plus a single-line transformation shows the typed characters in
        // clear, on one line.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        passwordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());

        initTitleBar();
        bindConfirmButton();
    }

    /**
     * Looks only at the first char and reports whether it is an ASCII digit 0 to 9. The string
     * must not be empty, since chs[0] is read unconditionally.
     */
    public boolean startsWithDigit(String str) {
        char[] chs = str.toCharArray();
        char ch = chs[0];
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(ch+"");
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    private void submitAccountChange() {
        final LoginResult loginResult = accountManager.getLoginResult();
        String accessToken = loginResult.getAccessToken();
        String nonce = DensityUtil.getDeviceParams(this);

        // Form-style body; the device parameters from getDeviceParams are appended right after the
        // name, with no separator added here.
        String content = "access_token=" +accessToken+"&memberName="+newAccountName+nonce;
        accountManager.modifyMemberName(content, new LoginCallback() {
            @Override
            public void onFailure() {
                CommonUtil.dismissDialog(loadingDialog);
            }

            @Override
            public void onSuccess() {
                // The cached login result is changed and saved before the dialog closes, so later
                // reads through AccountManager see the new name with the resettable flag cleared.
                loginResult.setMemberName(newAccountName);
                loginResult.setNameResettable(false);
                accountManager.saveLoginResult(loginResult);
                CommonUtil.dismissDialog(loadingDialog);

                Intent intent = new Intent();
                intent.putExtra("memberName",newAccountName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, as Android requires. The manager
        // is built before initViews so it exists before any click can reach it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_reset);

        accountManager = new AccountManager(this);

        initViews();
    }
}
