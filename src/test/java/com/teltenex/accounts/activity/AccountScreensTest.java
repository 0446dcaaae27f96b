/*
 * Drives the account screens end to end against the local server started by the TestServer rule.
 * The helpers store a sign-in token, type a name and confirm it, and run the main looper while the
 * server answers on other threads. The tests cover renaming the account, binding a phone number
 * with a sent code and a countdown, and the logout page with the results it returns. The server
 * keeps state within a test, so a name taken earlier in the same test is refused later.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.WebViewActivity;
import com.teltenex.accounts.view.VerifyCodeView;

import org.junit.Rule;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.AccountEndpoints;
import localserver.TestServer;
import v4.AccountManager;
import v4.LoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Stores the token in the saved LoginResult through AccountManager. A null token stands for a
     * signed-out user.
     */
    private static void signIn(String token) {
        AccountManager manager = new AccountManager(RuntimeEnvironment.getApplication());
        LoginResult result = manager.getLoginResult();
        result.setAccessToken(token);
        manager.saveLoginResult(result);
    }

    /** Runs the main looper until the screen finishes or the server has long answered. */
    private static void waitForFinish(Activity activity) throws InterruptedException {
        // Waits at most about 3 s of real time, 100 steps of 30 ms. The sleep gives the server
        // thread time to answer; the idle then delivers whatever the answer posted to the main
        // thread.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String accountInput(Activity activity, String name) {
        // input_text is looked up inside account_layout, so a view with the same id elsewhere on
        // the screen is not the one filled in.
        EditText input = activity.findViewById(R.id.account_layout).findViewById(R.id.input_text);
        input.setText(name);
        activity.findViewById(R.id.confirm_layout).performClick();
        return name;
    }

    @Test
    public void accountReset_changesAFreeNameAndReturnsIt() throws Exception {
        signIn("token-reset");
        Activity activity = Robolectric.buildActivity(AccountReset.class).setup().get();

        accountInput(activity, "夜行者7");
        waitForFinish(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("夜行者7", shadowOf(activity).getResultIntent().getStringExtra("memberName"));
        LoginResult saved = new AccountManager(activity).getLoginResult();
        assertEquals("夜行者7", saved.getMemberName());
        assertFalse(saved.isNameResettable());

        // The server got the name itself, so it is taken now.
        Activity again = Robolectric.buildActivity(AccountReset.class).setup().get();
        accountInput(again, "夜行者7");
        waitForFinish(again);
        // The same name sent again is now taken, so the second screen stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void accountReset_refusesBadOrTakenNames() throws Exception {
        signIn("token-bad");
        Activity activity = Robolectric.buildActivity(AccountReset.class).setup().get();

        // Each of these names must be refused with the account_error dialog before any request is
        // made: too short, starting with a digit, containing an underscore or a symbol, and 21
        // letters long.
        for (String bad : new String[]{"a", "1abc", "ab_c", "abc!", "abcdefghijklmnopqrstu"}) {
            accountInput(activity, bad);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(bad, dialog);
            assertEquals(activity.getString(R.string.account_error), shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }

        // Clearing the recorded dialog means the null check below sees only a dialog raised for
        // "豆豆".
        ShadowAlertDialog.reset();
        // This name passes the local check, yet the server refuses it: no dialog is shown, the
        // screen stays open and the result stays cancelled.
        accountInput(activity, "豆豆");
        waitForFinish(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Signed out, the app sends the token as "null": a free name is still refused.
        signIn(null);
        Activity signedOut = Robolectric.buildActivity(AccountReset.class).setup().get();
        accountInput(signedOut, "夜行者8");
        waitForFinish(signedOut);
        assertFalse(signedOut.isFinishing());
    }

    @Test
    public void bindPhone_sendsCodeCountsDownAndBinds() throws Exception {
        signIn("token-bind");
        Activity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.findpwd_by_mobile_text);
        Button send = activity.findViewById(R.id.findpwd_by_mobile_captcha_click);
        VerifyCodeView code = activity.findViewById(R.id.findpwd_by_mobile_captcha_text);

        phone.setText("2345");
        send.performClick();
        // "2345" is too short for a phone number, so a toast is shown and nothing is sent.
        assertEquals(activity.getString(R.string.accounts_phone_error), ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        send.performClick();
        // The send button is disabled once the countdown starts, which happens after the server
        // has answered; the loop waits up to about 3 s for that.
        for (int i = 0; i < 100 && send.isEnabled(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(send.isEnabled());
        // Reads the code the local server recorded for this number, so the test knows the right
        // answer without a real SMS.
        String sent = AccountEndpoints.sentCode("13912345678");
        assertNotNull(sent);

        // Picks a six-digit code that surely differs from the one sent.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        code.getEditText().setText(wrong);
        activity.findViewById(R.id.findpwd_by_mobile_next).performClick();
        waitForFinish(activity);
        assertFalse(activity.isFinishing());

        code.getEditText().setText(AccountEndpoints.sentCode("13912345678"));
        activity.findViewById(R.id.findpwd_by_mobile_next).performClick();
        waitForFinish(activity);
        assertTrue(activity.isFinishing());
        assertEquals("13912345678", AccountEndpoints.boundPhone("token-bind"));

        // 61 s of looper clock are enough for the countdown to finish and enable the button again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
    }

    @Test
    public void accountSetting_opensLogoutPageAndClosesOnLogout() throws Exception {
        signIn("token-logout");
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        AccountSettingActivity activity = controller.get();

        activity.findViewById(R.id.logout_aggrement_layout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("账号注销", page.getStringExtra("KEY_TITLE"));
        String url = page.getStringExtra("KEY_URL");
        // The logout URL must point at the test server's base URL, which the rule stored as the
        // server setting.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/account/logout?key="));
        assertTrue(url, url.contains("&paramd="));
        // Fetches the page over real HTTP from the local server; the page must mention
        // callAndroidAction.
        String logoutPage = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(logoutPage, logoutPage.contains("callAndroidAction"));

        // A cancelled result leaves the screen open. Only RESULT_CODE_LOGOUT closes it, with
        // RESULT_OK for its caller.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(page, AccountSettingActivity.RESULT_CODE_LOGOUT, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
