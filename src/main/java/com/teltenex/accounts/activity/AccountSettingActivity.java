/*
 * Shows the advanced account settings screen, whose one action opens the account-removal web page.
 * openLogoutPage encrypts the access token plus device parameters with a fresh AES key, then
 * RSA-encrypts that key. It passes both as query parameters to WebViewActivity, which is started
 * for a result. When that activity returns RESULT_CODE_LOGOUT, this screen reports RESULT_OK to
 * its own caller and closes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.WebViewActivity;
import com.rallevel.flashlight.util.AesCrypto;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.RandomStringUtil;
import com.rallevel.flashlight.util.RsaCipher;

import app.model.AppConstants;
import v4.AccountManager;
import v4.LoginResult;
import v4.ServerPaths;

/**
 * 账号设置界面
 */
public class AccountSettingActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the web page. The page signals a completed removal with RESULT_CODE_LOGOUT,
     * value 2, which differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int REQUEST_CODE_LOGOUT = 1;
    public static final int RESULT_CODE_LOGOUT = 2;

    /**
     * 初始化界面
     */
    private void initViews() {
        RelativeLayout mLogoutLayout = findViewById(R.id.logout_aggrement_layout);
        mLogoutLayout.setOnClickListener(this);

        TextView backButton = findViewById(R.id.title_left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextButton = findViewById(R.id.title_text_button);
        titleTextButton.setText("高级设置");
    }

    /**
     * 打开账号注销页面
     */
    private void openLogoutPage() {
        AccountManager manager = new AccountManager(this);
        LoginResult loginResult = manager.getLoginResult();
        String accessToken = loginResult.getAccessToken();
        String nonce = DensityUtil.getDeviceParams(this);

        // A new 16-char key is made on each call. Only its RSA-encrypted form travels, as the key
        // parameter, while paramd carries the AES ciphertext made with it.
        final String key = RandomStringUtil.randomString(16);
        String paramd = AesCrypto.encrypt("access_token=" + accessToken + nonce, key);
        String paramsStr = buildQueryParams(RsaCipher.encryptSegments(key), paramd);

        String url = AppConstants.getUrl(ServerPaths.LOGOUT_URL) + "?" + paramsStr;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", "账号注销");
        startActivityForResult(intent, REQUEST_CODE_LOGOUT);
    }

    private String buildQueryParams(String key, String paramd) {
        return "key=" + key + "&paramd=" + paramd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_layout);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code, such as the user backing out of the page, leaves
        // this screen open.
        if (requestCode == REQUEST_CODE_LOGOUT) {
            if (resultCode == RESULT_CODE_LOGOUT) {
                //账号已注销，关闭当前界面
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout_aggrement_layout) {
            openLogoutPage();
        }
    }
}
