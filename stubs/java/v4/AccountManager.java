package v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.model.AppConstants;
import w4.LoginCallback;

/**
 * Plain stand-in for the account sign-in service client (not rebuilt). It signs nobody in: the
 * stored LoginResult is whatever was saved, with no access token at first. The account calls post
 * their form bodies to the account endpoints of the local server (AppConstants' address), which
 * answer {"code":0} on success; any other answer or error is a failure. Callbacks run on the main
 * thread.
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

    private void post(final String path, final String body, final LoginCallback callback) {
        final String url = AppConstants.getUrl(path);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() == 200) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            text.write(buf, 0, n);
                        }
                        in.close();
                        ok = new JSONObject(text.toString("UTF-8")).optInt("code", -1) == 0;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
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
