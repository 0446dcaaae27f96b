package v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import app.model.AppConstants;
import request.ConfigRequestTask;
import w4.LoginCallback;

/**
 * Plain stand-in for the account sign-in service client (not rebuilt). It signs nobody in: the
 * stored LoginResult is whatever was saved, with no access token at first. The account calls post
 * their form bodies to the account endpoints of the local server (AppConstants' address), which
 * answer {"code":0} on success; any other answer or error is a failure. The requests go through
 * ConfigRequestTask, so callbacks run on the main thread.
 */
public class AccountManager {

    private static final String PREFS = "accounts_login";

    private final Context context;

    public AccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static boolean isLoggedIn(Context context) {
        String token = new AccountManager(context).getLoginResult().getAccessToken();
        return token != null && !token.isEmpty();
    }

    public LoginResult getLoginResult() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        LoginResult result = new LoginResult();
        result.setAccessToken(sp.getString("access_token", null));
        result.setMemberName(sp.getString("member_name", null));
        result.setNameResettable(sp.getBoolean("name_resettable", true));
        return result;
    }

    public void saveLoginResult(LoginResult result) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("access_token", result.getAccessToken())
                .putString("member_name", result.getMemberName())
                .putBoolean("name_resettable", result.isNameResettable())
                .apply();
    }

    /** The signed-in member; without a sign-in there is no VIP time. */
    public Account getAccount() {
        return new Account(0L);
    }

    public void checkAvailable(String field, String value, LoginCallback callback) {
        post("/account/checkAvailable", "field=" + encode(field) + "&value=" + encode(value), callback);
    }

    public void modifyMemberName(String body, LoginCallback callback) {
        post("/account/modifyMemberName", body, callback);
    }

    public void requestSmsCode(String mobile, LoginCallback callback) {
        post("/account/smsCode", "mobile=" + encode(mobile), callback);
    }

    public void bindPhone(String mobile, String body, LoginCallback callback) {
        post("/account/bindPhone", body, callback);
    }

    private void post(String path, String body, final LoginCallback callback) {
        new ConfigRequestTask(context, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (new JSONObject(result).optInt("code", -1) == 0) {
                        callback.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFailure();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        }, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppConstants.getUrl(path), body);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static class Account {
        private final long vipTime;

        Account(long vipTime) {
            this.vipTime = vipTime;
        }

        public long getVipTime() {
            return vipTime;
        }
    }
}
