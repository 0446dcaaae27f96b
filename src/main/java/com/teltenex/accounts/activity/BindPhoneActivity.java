/*
 * Binds a phone number to the signed-in account in two steps: sending an SMS code, then submitting
 * the number with that code. The send button runs sendSmsCode, which checks the number, requests a
 * code and starts a countdown on the button. The code view pushes each edit into smsCode through
 * onTextChange and onComplete. The confirm button or Enter in the code view runs submitBindPhone,
 * which rereads the number, checks both values and sends the bind request, closing the screen on
 * success. isSendingCode and the two loading dialogs are the state shared between these calls and
 * their callbacks.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.VerifyCodeView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.NetworkUtil;

import v4.AccountManager;

import w4.LoginCallback;

import y4.CommonUtil;

/**
 * 账号绑定手机号界面
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {

    EditText phoneInput;
    LinearLayout stepLayout;
    private VerifyCodeView codeInput;
    private Button sendCodeButton;
    String phoneNumber;
    /**
     * Last value reported by the code view; null until the user types in it.
     */
    String smsCode;

    /**
     * Set while an SMS request is in flight, so repeated taps on the send button do nothing. Every
     * path that ends the request (success, failure, dialog cancel) clears it; otherwise sending
     * would stay blocked.
     */
    private boolean isSendingCode;
    private boolean codeVerified;

    private LoadingDialog submitDialog;
    private LoadingDialog sendCodeDialog;

    private final void showNotice(int event, int resultCode, String logInfo) {
        CommonUtil.showError(this, 4, event, resultCode, logInfo);
    }

    /**
     * 隐藏短信验证码loading弹框
     */
    private final void dismissSendDialog() {
        CommonUtil.closeDialog(this, sendCodeDialog);
    }

    /**
     * 处理绑定手机号开始验证
     */
    private void submitBindPhone() {
        // 隐藏输入法
        CommonUtil.hideSoftInput(this, codeInput);
        //判断网络并设置error提示
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The number is read again here rather than reused from sendSmsCode, so whatever the field
        // holds at submit time is what gets bound.
        phoneNumber = phoneInput.getText().toString();

        boolean isPhoneNumberValid = CommonUtil.checkPhoneNumber(this, phoneNumber, CommonUtil.getDefaultCountry(this).getCode());
        if (!isPhoneNumberValid) {
            return;
        }

        boolean isSmsCodeValid = CommonUtil.checkSmsCode(this, smsCode);
        if (!isSmsCodeValid) {
            return;
        }

        //提交手机验证码
        submitDialog = CommonUtil.showLoadingDialog(this, 14);

        final AccountManager mAccountManager = new AccountManager(this);
        String accessToken = mAccountManager.getLoginResult().getAccessToken();
        String nonce = DensityUtil.getDeviceParams(this);
        // The number goes both as its own argument and inside the body. oldMobile and oldSmsCode
        // are sent with empty values, and device parameters are appended after the code with no
        // separator added here.
        mAccountManager.bindPhone(phoneNumber, "access_token=" + accessToken +"&oldMobile=&oldSmsCode="
                + "&mobile="+phoneNumber+"&smsCode="+smsCode+nonce, new LoginCallback() {
            @Override
            public void onFailure() {
                CommonUtil.dismissDialog(submitDialog);
            }

            @Override
            public void onSuccess() {
                CommonUtil.dismissDialog(submitDialog);
                // Only success closes the screen; on failure the dialog closes and the user stays
                // to retry. The result stays RESULT_CANCELED as set in onCreate, since nothing
                // here calls setResult again.
                BindPhoneActivity.this.finish();
            }
        });
    }

    private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter is consumed so the code view does not also handle it, and only its press
            // submits, so one Enter sends one request. Every other key passes through.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitBindPhone();
                }
                return true;
            }
            return false;
        }
    };

    private void initTopBar() {
        TextView backTextView = findViewById(R.id.accounts_top_back);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextView = findViewById(R.id.accounts_top_title);
        titleTextView.setText(getString(R.string.cellphone));
    }


    private void initViews() {
        Button next = null;
        View backOtherMethod = null;

        stepLayout = findViewById(R.id.accounts_findpwd_step1_layout);

        next = stepLayout.findViewById(R.id.findpwd_by_mobile_next);
        next.setText(getText(R.string.alert_dialog_ok));
        next.setOnClickListener(this);

        phoneInput = findViewById(R.id.findpwd_by_mobile_text);
        backOtherMethod = findViewById(R.id.findpwd_by_other_button);
        backOtherMethod.setOnClickListener(this);

        // Touches on the form drop focus and the keyboard; returning false lets the touch carry on
        // to other handlers.
        stepLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtil.clearFocus(phoneInput);
                CommonUtil.closeSoftInput(BindPhoneActivity.this, phoneInput);
                return false;
            }
        });

        codeInput = findViewById(R.id.findpwd_by_mobile_captcha_text);
        // Both listeners are needed: the key listener handles Enter, and the finish listener keeps
        // smsCode current.
        codeInput.setOnKeyListener(enterKeyListener);
        codeInput.setOnCodeFinishListener(this);

        sendCodeButton = findViewById(R.id.findpwd_by_mobile_captcha_click);
        sendCodeButton.setOnClickListener(this);

        findViewById(R.id.accounts_reg_down_sms_captcha_layout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtil.clearFocus(codeInput);
                    CommonUtil.closeSoftInput(BindPhoneActivity.this, codeInput);
                    return false;
                }
            });

        initTopBar();
    }

    @Override
    public void onTextChange(View view, String code) {
        smsCode = code;
    }

    @Override
    public void onComplete(View view, String code) {
        smsCode = code;
    }

    /**
     * 隐藏发送短信验证码loading弹框
     */
    public final void dismissSendCodeDialog() {
        CommonUtil.dismissDialog(sendCodeDialog);
    }

    /**
     * Cancelling the send dialog clears isSendingCode without stopping the request, so a new send
     * is allowed at once.
     */
    private final LoadingDialog.CancelListener dialogDismissListener = new LoadingDialog.CancelListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            isSendingCode = false;
        }
    };

    public final void sendSmsCode() {
        // The keyboard is hidden before the guard, so even an ignored tap closes it.
        CommonUtil.hideSoftInput(this, phoneInput);

        if (isSendingCode) {
            return;
        }

        phoneNumber = phoneInput.getText().toString();
        boolean isPhoneNumberValid = CommonUtil.checkPhoneNumber(this, phoneNumber, CommonUtil.getDefaultCountry(this).getCode());
        if (!isPhoneNumberValid) {
            return;
        }

        isSendingCode = true;

        sendCodeDialog = CommonUtil.showLoadingDialog(this, 5);
        // The cancel listener is set right after the dialog is shown, so a cancel before the
        // server answers still frees isSendingCode.
        sendCodeDialog.setCancelListener(dialogDismissListener);

        final AccountManager mAccountManager = new AccountManager(this);
        mAccountManager.requestSmsCode(phoneNumber, new LoginCallback() {
            @Override
            public void onFailure() {
                isSendingCode = false;
                dismissSendDialog();
            }

            @Override
            public void onSuccess() {
                isSendingCode = false;
                dismissSendDialog();
                // After a code is sent, focus moves to the code view with the keyboard, and the
                // send button starts its countdown.
                CommonUtil.showSoftInput(BindPhoneActivity.this, codeInput);
                CommonUtil.startCountDown(BindPhoneActivity.this,sendCodeButton);
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.findpwd_by_mobile_next) {
            submitBindPhone();
        }else if (id == R.id.findpwd_by_mobile_captcha_click) {
            sendSmsCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_bind_phone_layout);
        setResult(RESULT_CANCELED);
        initViews();
    }
}
