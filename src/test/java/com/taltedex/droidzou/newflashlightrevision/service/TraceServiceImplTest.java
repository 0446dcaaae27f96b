/*
 * Tests a foreground service under Robolectric: its notification toolbar, its broadcast receiver
 * and its replies on the default EventBus. The test class subscribes itself to that bus to collect
 * Index modes and reply strings. The default bus lives for the whole process, so every test that
 * registers must unregister in finally. The service's work timer is a static field shared by all
 * tests and service instances, so it is disposed before each test to let the first start run the
 * work. Each test builds the service with create and then startCommand, and destroys it at the
 * end.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.Index;
import event.UnregisterReceiverEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraceServiceImplTest {

    /**
     * Holds the mode of every Index posted while this test is registered. In the toolbar test,
     * four button clicks are expected to give only three entries.
     */
    private final List<Integer> modes = new ArrayList<>();
    /**
     * The bus delivers every posted String to this subscriber, including the "activity…" strings
     * the test posts itself. Only strings starting with "service" are kept, so the list holds the
     * service's replies alone.
     */
    private final List<String> replies = new ArrayList<>();

    @Subscribe
    public void onIndex(Index index) {
        modes.add(index.mode);
    }

    @Subscribe
    public void onReply(String reply) {
        if (reply.startsWith("service")) {
            replies.add(reply);
        }
    }

    /** The work timer is static: each test starts with no work running. */
    @Before
    public void noWorkRunning() {
        // A timer left running from an earlier test would make the next start skip the work.
        // Disposing it lets the first startCommand of every test run the work.
        if (TraceServiceImpl.timerDisposable != null) {
            TraceServiceImpl.timerDisposable.dispose();
        }
    }

    /**
     * Counts only TraceReceiver instances among the application's registered receivers, so
     * receivers registered by other code cannot change the result.
     */
    private static long traceReceivers(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof TraceServiceImpl.TraceReceiver).count();
    }

    @Test
    public void toolbarShowsItsButtonsAndEachOpensTheAppWithItsWorld() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TraceServiceImpl> controller = Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 1);
        TraceServiceImpl service = controller.get();
        // Moves the main looper clock 1.6 s ahead, so work the service posted with a delay up to
        // that time has run before the notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Inflates the notification's RemoteViews into real views, so their texts can be read and
        // their buttons clicked. The FrameLayout serves only as the parent for layout.
        View bar = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.sercice_close), ((TextView) bar.findViewById(R.id.text11)).getText().toString());
        assertEquals(app.getString(R.string.service_ruler), ((TextView) bar.findViewById(R.id.text22)).getText().toString());
        assertEquals(app.getString(R.string.service_police), ((TextView) bar.findViewById(R.id.text33)).getText().toString());
        assertEquals(app.getString(R.string.service_mirror), ((TextView) bar.findViewById(R.id.text44)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            // worlds[i] is the "world" extra expected from buttons[i]; for example, ll_22 must
            // start the app with "police".
            String[] worlds = {"flashLight", "police", "warning", "mirror"};
            int[] buttons = {R.id.ll_11, R.id.ll_22, R.id.ll_33, R.id.ll_44};
            ShadowApplication shadowApp = shadowOf(app);
            for (int i = 0; i < buttons.length; i++) {
                bar.findViewById(buttons[i]).performClick();
                // Runs what the click posted, so the started activity is recorded before the next
                // line reads it.
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns, so each pass sees only the
                // start caused by its own click.
                Intent started = shadowApp.getNextStartedActivity();
                assertNotNull(worlds[i], started);
                assertEquals(app.getPackageName(), started.getComponent().getPackageName());
                assertEquals(worlds[i], started.getStringExtra("world"));
            }
            // Four clicks give three modes in this order, so one of the buttons posts no Index.
            assertEquals("[1, 2, 3]", modes.toString());

            // The flashlight button shows the torch as on; a broadcast without the token does nothing.
            View updated = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
            assertEquals(app.getString(R.string.service_open), ((TextView) updated.findViewById(R.id.text11)).getText().toString());
            // The intent carries the bare action with no token extra. The assertion after the idle
            // expects it to start nothing; the loop above has already emptied the queue of started
            // activities.
            app.sendBroadcast(new Intent("d").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowApp.getNextStartedActivity());
        } finally {
            // Unregistering here keeps this instance from receiving posts made in later tests.
            EventBus.getDefault().unregister(this);
            controller.destroy();
        }
    }

    @Test
    public void aLaterStartKeepsOneReceiverAndDestroyAfterUnregisterIsClean() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TraceServiceImpl> controller = Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 1);
        // One start command registers exactly one TraceReceiver with the application.
        assertEquals(1, traceReceivers(app));
        // The 3 s timer is over, so the next start runs the work again.
        TraceServiceImpl.timerDisposable.dispose();
        // A second start with a new startId runs the work again, yet the count must stay at one,
        // so the receiver is not registered twice.
        controller.startCommand(0, 2);
        assertEquals(1, traceReceivers(app));

        // The count is checked right after post with no looper idle, so the service is expected to
        // unregister on the posting thread.
        EventBus.getDefault().post(new UnregisterReceiverEvent());
        assertEquals(0, traceReceivers(app));
        controller.destroy();
    }

    @Test
    public void theTorchStateFollowsTheActivityWhateverTheNotifyBarSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. settingNotifyBar is switched off here, before the service
        // starts.
        android.content.SharedPreferences prefs = app.getSharedPreferences("com.rallevel.flashlight_preferences", 0);
        // commit writes synchronously, so the value is in place before create runs.
        prefs.edit().putBoolean("settingNotifyBar", false).commit();
        ServiceController<TraceServiceImpl> controller = Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 1);
        EventBus.getDefault().register(this);
        try {
            EventBus.getDefault().post("activity启动了falg为true");
            EventBus.getDefault().post("activity关");
            EventBus.getDefault().post("activity启动了");
            // Turned on later, with no notification built yet.
            prefs.edit().putBoolean("settingNotifyBar", true).commit();
            EventBus.getDefault().post("activity开");
            EventBus.getDefault().post("activity启动了");
            // Five activity posts give three replies, on, off, on, whether the notify bar setting
            // is off or was turned on after the service started.
            assertEquals("[service开, service关, service开]", replies.toString());
        } finally {
            EventBus.getDefault().unregister(this);
            controller.destroy();
        }
    }
}
