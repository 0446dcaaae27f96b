/*
 * Checks the IP and phone lookup screens. The query helper clears earlier toasts, types into the
 * edit field, taps query and waits for the request, so each assertion sees only that query's toast
 * and reply. Bad or failed input is answered with a toast, and the tests pin down whether the
 * result views are cleared or keep the previous answer.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.rallevel.flashlight.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public final TestServer server = new TestServer();

    /** Types the input, taps the query button and waits for the answer. */
    private static void query(Activity activity, String input) throws InterruptedException {
        // After a reset getTextOfLatestToast returns null rather than an older toast when a query
        // shows none.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edit)).setText(input);
        activity.findViewById(R.id.query_bt).performClick();
        TestServer.awaitRequests();
    }

    @Test
    public void ipAddressesShowTheirLocation() throws Exception {
        IPLocationActivity activity = Robolectric.buildActivity(IPLocationActivity.class).setup().get();
        query(activity, "202.96.128.86");
        assertEquals("中国 广东省 广州市", text(activity, R.id.ip_city));
        assertEquals("电信", text(activity, R.id.ip_company));
        query(activity, "8.8.4.4");
        assertEquals("美国 加利福尼亚州 山景城", text(activity, R.id.ip_city));
        assertEquals("谷歌", text(activity, R.id.ip_company));

        query(activity, "300.1.1.1");
        // An address the server fails on clears the city text and toasts a failure.
        assertEquals("", text(activity, R.id.ip_city));
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        query(activity, "");
        // Empty input gets its own toast.
        assertEquals("IP地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNumbersOfSevenOrElevenDigits() throws Exception {
        PhoneLocationActivity activity = Robolectric.buildActivity(PhoneLocationActivity.class).setup().get();
        // A seven-digit prefix is accepted as well as a full eleven-digit number.
        query(activity, "1380013");
        assertEquals("1380013", text(activity, R.id.phone_num));
        assertEquals("北京", text(activity, R.id.phone_city));
        assertEquals("010", text(activity, R.id.phone_areacode));
        assertEquals("移动", text(activity, R.id.phone_company));
        query(activity, "13912345678");
        assertEquals("江苏南京", text(activity, R.id.phone_city));
        assertEquals("210000", text(activity, R.id.phone_zip));

        query(activity, "13912345");
        assertEquals("请输入正确的手机号码或手机号码前7位", ShadowToast.getTextOfLatestToast());
        // A number of any other length is refused with a toast, and the previous result stays on
        // screen.
        assertEquals("13912345678", text(activity, R.id.phone_num));
        query(activity, "1700000");
        // This prefix has the accepted length but gets a format-error toast and an empty city.
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.phone_city));
    }
}
