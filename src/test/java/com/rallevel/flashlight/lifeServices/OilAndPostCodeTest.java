/*
 * Covers the fuel price list and the postal code lookup. The fuel test reads the first bound row
 * after layout, then builds a second activity with the server stopped to see the no-data state.
 * The post code test drives an area picker dialog: collect walks the dialog's view tree in order,
 * gathering number-picker wheels and buttons, and pick sets the three wheels, fires each wheel's
 * change callback so the next wheel is refilled, then taps the fourth collected view and waits for
 * the lookup.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.layout;
import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.rallevel.flashlight.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OilAndPostCodeTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void fuelPricesListEveryCity() throws Exception {
        OilPriceActivity activity = Robolectric.buildActivity(OilPriceActivity.class).setup().get();
        TestServer.awaitRequests();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The reply lists ten cities; laying out at 480 by 800 binds the first row read below.
        assertEquals(10, list.getAdapter().getItemCount());
        layout(list, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("北京", text(first, R.id.oil_price_city));
        assertEquals("7.56", text(first, R.id.oil_price_92h));
        assertEquals("8.08", text(first, R.id.oil_price_95h));
        assertEquals("7.32", text(first, R.id.oil_price_0h));
        assertTrue(text(activity, R.id.oil_price_date).startsWith("价格表最新数据时间："));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());

        server.stop();
        // A fresh activity sends its request while the server is stopped.
        OilPriceActivity offline = Robolectric.buildActivity(OilPriceActivity.class).setup().get();
        TestServer.awaitRequests();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    private static void collect(View view, List<View> out) {
        // NumberPicker is itself a ViewGroup, so it is tested first; otherwise the walk would
        // descend into it instead of collecting it.
        if (view instanceof NumberPicker || view instanceof Button) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Picks the three wheel positions in the area picker and confirms. */
    private static void pick(Activity activity, int province, int city, int district) throws Exception {
        activity.findViewById(R.id.tv_show_choose_text).performClick();
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int[] values = {province, city, district};
        // Order matters: each wheel's callback refills the next one, so the province must be set
        // before the city index means anything.
        for (int i = 0; i < 3; i++) {
            // Relies on the three wheels coming before any button in view-tree order.
            NumberPicker wheel = (NumberPicker) views.get(i);
            wheel.setValue(values[i]);
            // setValue does not notify; the wheel's listener is what links the next one.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(wheel, "notifyChange",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, values[i]));
        }
        // The fourth collected view is taken as the confirm button, which depends on the dialog's
        // view order.
        views.get(3).performClick();
        TestServer.awaitRequests();
    }

    private static String row(ListView list, int position, boolean key) {
        LifeKeyValue item = (LifeKeyValue) list.getAdapter().getItem(position);
        // true returns the postcode text and false the area text, each with its label.
        return key ? item.getKey() : item.getValue();
    }

    @Test
    public void postCodesOfTheDefaultAndOfChosenAreas() throws Exception {
        QueryPostCodeActivity activity = Robolectric.buildActivity(QueryPostCodeActivity.class).setup().get();
        TestServer.awaitRequests();
        ListView list = activity.findViewById(R.id.postCode_lv);
        // The default area is looked up without any pick.
        assertEquals("上海市 上海市 南汇区", text(activity, R.id.tv_show_choose_text));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("邮编:201300", row(list, 0, true));
        assertEquals("地区:上海市 上海市 南汇区 惠南镇", row(list, 0, false));

        // The arguments are wheel positions, not codes; this choice lands on the area shown in the
        // title below.
        pick(activity, 2, 0, 0);
        assertEquals("广东省 广州市 天河区", text(activity, R.id.tv_show_choose_text));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("邮编:510620", row(list, 0, true));

        TestServer.await(() -> true);
        pick(activity, 2, 1, 0);
        // This city has no district entry, so the title ends with a space for the empty district.
        assertEquals("广东省 东莞市 ", text(activity, R.id.tv_show_choose_text));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("邮编:523000", row(list, 0, true));

        server.stop();
        TestServer.await(() -> true);
        pick(activity, 1, 0, 1);
        // A failed lookup toasts and shows the empty-state image.
        assertEquals("查询内容失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_img_null).getVisibility());
    }
}
