/*
 * Runs the app's start inside Robolectric and narrates it: start applies the system properties,
 * launches the splash screen and then steps through the tab, open, click and download options in
 * that fixed order. follow takes the next explicit intent a screen started, builds that activity
 * and pushes the previous screen onto opened; back pops that stack and delivers the finishing
 * screen's result. runServices drains the services the application started into controllers kept
 * by class name, so each service is created once and receives every later start. idle advances the
 * main looper's simulated clock, and show lays out, prints and screenshots each screen in front,
 * numbering the files through shot.
 */
package com.rallevel.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rallevel.flashlight.activity.CommonShareActivity;
import com.rallevel.flashlight.activity.SplashActivityGDT;
import com.rallevel.flashlight.fragment.FlashLightFragmentTest;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.CameraFlashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.AppConstants;

/**
 * The app's start, with Robolectric as the host (not a test: surefire runs it only when named).
 * It launches SplashActivityGDT as the launcher does, answers the first-run dialog, follows the
 * activities it starts, answers their permission requests as the permissions stand, prints what
 * each screen shows and saves screenshots under target/start/.
 *
 * mvn -o -q -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false [options]
 *   -Dprivacy=decline     decline the first-run privacy dialog (browse mode); default agree
 *   -Dcamera=deny         deny the camera permission; default grant
 *   -Dtab=N               tap tab N of the main screen (0 flash, 1 turntable, 2 tools, 3 settings)
 *   -Dopen=commonVip.WebViewShareActivity  then open a screen by explicit intent (class under
 *                         com.rallevel.flashlight, or a full name starting com.), with -Durl=/app/list (KEY_URL, "url"; a path is
 *                         put on the server address), -Dtitle=.. (KEY_TITLE) and -Dshare=true (share extras)
 *   -Dclick=id1,id2       then tap the views (or menu items) with these resource ids, one after the other;
 *                         a step id=text types the text into that view (or picks it in a list, or sets a
 *                         date picker to yyyy-mm-dd), a step that is no id taps the view or list row
 *                         showing that text; the open dialog is searched first. A screen that finishes
 *                         hands its result back to the one that started it
 *                         (e.g. -Dtab=2 -Dclick=IP查询,edit=8.8.8.8,query_bt); a view with no click listener
 *                         (the switch, the picker) gets a touch, id@0.7 at that fraction of its width; the
 *                         services a tap starts are run
 *   -Dbattery=N           the battery is N% full (a sticky ACTION_BATTERY_CHANGED before the start)
 *   -Dworld=police        the launch intent carries this "world" extra (flashLight, police, warning, mirror)
 *   -Ddownload=URL        then start a download from the screen's web page (its DownloadListener)
 *   -Dserver=URL          the server address setting (default: the app's, http://127.0.0.1:8765)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample {

    /**
     * Relative to the working directory, so the screenshots land in the module's target folder.
     */
    private final File outDir = new File("target/start");
    /**
     * Incremented once per screenshot and used as the file name prefix, so the files sort in the
     * order the screens were shown.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("server") != null) {
            // Written before launch so the app reads the chosen server address from its very first
            // screen.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", System.getProperty("server")).commit();
        }
        if (!"deny".equals(System.getProperty("camera"))) {
            // follow answers permission requests from checkSelfPermission, so this grant alone
            // decides whether the camera request is granted or refused.
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        }
        // The device: one back camera with a flash, off.
        FlashLightFragmentTest.flashCamera(app);
        // Created before the first screenshot is written.
        outDir.mkdirs();

        if (System.getProperty("battery") != null) {
            // A sticky broadcast is kept, so a receiver the app registers later still gets it at
            // once; a scale of 100 makes the level a percentage.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery")).putExtra(BatteryManager.EXTRA_SCALE, 100));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("world") != null) {
            launch.putExtra("world", System.getProperty("world"));
        }
        System.out.println("launcher intent: " + launch);
        // The launcher intent is delivered to SplashActivityGDT directly; window focus is given as
        // a real window would receive it.
        Activity current = Robolectric.buildActivity(SplashActivityGDT.class, launch).setup().windowFocusChanged(true).get();
        idle(300);
        show(current);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first-run dialog is answered only when it is an AlertDialog still showing; the
        // positive button is pressed unless privacy=decline.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            boolean decline = "decline".equals(System.getProperty("privacy"));
            System.out.println("tap: " + ((AlertDialog) dialog).getButton(decline ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).getText());
            ((AlertDialog) dialog).getButton(decline ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        }
        System.out.println("torch at start: " + (CameraFlashlight.torchOn ? "on" : "off"));

        // Waits up to 10 s of real time for the splash to hand on to the next screen.
        current = follow(current, 10000);
        System.out.println("start config: preps=" + App.preps + " (0 when the server did not answer)");
        String tab = System.getProperty("tab");
        if (tab != null && !tab.isEmpty()) {
            ViewGroup bar = (ViewGroup) current.findViewById(R.id.main_tab_bar);
            List<View> tabs = new ArrayList<>();
            for (int i = 0; i < bar.getChildCount(); i++) {
                // Only visible tabs count, so N indexes the visible ones: if the second child is
                // hidden, tab=1 taps the third child.
                if (bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                    tabs.add(bar.getChildAt(i));
                }
            }
            View button = tabs.get(Integer.parseInt(tab));
            System.out.println("tap tab " + tab + ": " + ((TextView) button).getText());
            button.performClick();
            idle(500);
            show(current);
            showDialog();
        }
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            // A short name is prefixed with the app's package; a name starting "com." is used as
            // it is.
            Intent intent = new Intent().setClassName(app, (open.startsWith("com.") ? "" : "com.rallevel.flashlight.") + open);
            String url = System.getProperty("url", "");
            // A path starting with "/" goes through AppConstants.getUrl; any other value,
            // including the empty default, is passed on unchanged.
            url = url.startsWith("/") ? AppConstants.getUrl(url) : url;
            // The same URL goes under both keys, so screens reading either one receive it; a
            // missing title is passed as a null extra.
            intent.putExtra("KEY_URL", url).putExtra("url", url).putExtra("KEY_TITLE", System.getProperty("title"));
            if (Boolean.getBoolean("share")) {
                intent.putExtra(CommonShareActivity.shareFlagExtra, true).putExtra(CommonShareActivity.titleExtra, System.getProperty("title"))
                        .putExtra(CommonShareActivity.contentExtra, System.getProperty("title"));
            }
            System.out.println("open: " + intent);
            // Started from the current activity so that its shadow records the intent, where
            // follow looks for it.
            current.startActivity(intent);
            current = follow(current, 3000);
            // A screen that hands on at once (a splash) is followed to the next one.
            current = current.isFinishing() ? follow(current, 3000) : current;
        }
        String clicks = System.getProperty("click");
        if (clicks != null && !clicks.isEmpty()) {
            for (String name : clicks.split(",")) {
                String[] step = name.split("=", 2);
                String[] at = step[0].trim().split("@");
                // getIdentifier returns 0 for a name that is no id, and such a step is treated as
                // visible text.
                int id = app.getResources().getIdentifier(at[0], "id", app.getPackageName());
                Dialog shown = ShadowDialog.getLatestDialog();
                // A showing dialog is searched first, so its views win over the screen's views
                // with the same id.
                View view = id == 0 || shown == null || !shown.isShowing() ? null : shown.findViewById(id);
                view = view != null || id == 0 ? view : current.getWindow().getDecorView().findViewById(id);
                System.out.println(step.length > 1 ? "type " + name : "tap " + name);
                if (view != null && step.length > 1) {
                    type(view, step[1]);
                } else if (view != null && (at.length > 1 || !view.hasOnClickListeners())) {
                    // Without a fraction the touch falls in the middle of the width, always at
                    // half the height.
                    float x = view.getWidth() * (at.length > 1 ? Float.parseFloat(at[1]) : 0.5f);
                    long now = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
                    // The up event follows 10 ms after the down at the same point, which reads as
                    // a tap.
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
                } else if (view != null) {
                    view.performClick();
                } else if (id == 0 ? !tapText(current, name.trim()) : !shadowOf(current).clickMenuItem(id)) {
                    System.out.println("no view " + name + " on this screen");
                    break;
                }
                idle(500);
                // Services the tap started are run now, so their effects show before the screen is
                // printed.
                runServices(app);
                showDialog();
                // Sampled only after the services have run, so a torch they switch is seen here.
                System.out.println("torch: " + torch(app));
                // A screen that finishes by starting another of the app's screens (a splash) is followed to it.
                Intent next = shadowOf(current).peekNextStartedActivity();
                // A finishing screen that started no screen of the app returns to its starter with
                // its result; otherwise follow takes the next screen, or keeps the current one if
                // nothing starts within 3 s.
                current = current.isFinishing() && !opened.isEmpty() && (next == null || next.getComponent() == null)
                        ? back(current) : follow(current, 3000);
            }
        }
        String download = System.getProperty("download");
        if (download != null && !download.isEmpty()) {
            WebView web = (WebView) current.findViewById(R.id.web_view);
            download = download.startsWith("/") ? AppConstants.getUrl(download) : download;
            System.out.println("download link tapped: " + download);
            // Calls the page's download listener as a tap on an APK link would, with empty user
            // agent and disposition and a length of 0.
            shadowOf(web).getDownloadListener().onDownloadStart(download, "", "", "application/vnd.android.package-archive", 0);
            long end = System.currentTimeMillis() + 20000;
            Intent installer = null;
            // Runs services for up to 20 s of real time until an ACTION_VIEW activity starts;
            // other intents taken off the queue meanwhile are dropped.
            while (installer == null && System.currentTimeMillis() < end) {
                runServices(app);
                Intent started = shadowOf(app).getNextStartedActivity();
                installer = started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
            }
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // A custom notification layout is inflated and read in full, since it is not on
                // screen; otherwise the title extra is printed.
                View note = n.contentView == null ? null : n.contentView.apply(app, null);
                System.out.println("notification: " + (note == null ? n.extras.get(Notification.EXTRA_TITLE) : texts(note, new StringBuilder(), false).toString().trim().replace('\n', ' ')));
            }
            System.out.println("started: " + installer);
            File dir = DownLoadManagerService.getDownloadDir(app);
            // list() returns null when the directory does not exist, which prints nothing.
            for (String name : dir.list() == null ? new String[0] : dir.list()) {
                System.out.println("downloaded: " + name + " " + new File(dir, name).length() + " bytes");
            }
        }
        System.out.println("screenshots in " + outDir.getPath());
    }

    /**
     * Keyed by class name, so a second start of the same service reuses the instance already
     * created.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Shared by all services and raised before every start, so start ids are never reused.
     */
    private int startId;

    /** The host's part for services: creates a started service once and hands it each start. */
    private void runServices(Application app) throws Exception {
        // Lets main-looper tasks run and background threads post before the queue of started
        // services is read.
        idle(100);
        Thread.sleep(20);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            System.out.println("service started: " + intent + " " + intent.getExtras());
            // Each start, the first one included, is handed over with flags 0 and a new start id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The screens that started the one in front, the latest last. */
    private final List<Activity> opened = new ArrayList<>();

    /** Returns to the screen that started the finishing one and hands it the result. */
    private Activity back(Activity finishing) throws Exception {
        // Precondition: opened is not empty; the caller checks this before calling.
        Activity previous = opened.remove(opened.size() - 1);
        System.out.println("back to " + previous.getClass().getSimpleName() + ", result " + shadowOf(finishing).getResultCode());
        // The result is matched to the intent the finishing screen was started with, and the
        // previous screen receives it as an activity result.
        shadowOf(previous).receiveResult(finishing.getIntent(), shadowOf(finishing).getResultCode(), shadowOf(finishing).getResultIntent());
        idle(500);
        show(previous);
        return previous;
    }

    /**
     * Waits until the activity starts another screen of the app, builds and shows it; returns the
     * one in front. Other intents (choosers, installers) are only printed; permission requests are answered.
     */
    private Activity follow(Activity from, long timeoutMs) throws Exception {
        // The timeout is real time: each empty round advances the looper 100 ms and sleeps 20 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started == null) {
                idle(100);
                Thread.sleep(20);
            } else if (started.getComponent() == null) {
                System.out.println("started: " + started);
                ShadowActivity.PermissionsRequest request = shadowOf(from).getLastRequestedPermission();
                if (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                    // The host's permission screen answers as the permissions stand (-Dcamera=deny).
                    int[] results = new int[request.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) {
                        // Each requested permission is answered with its current state, granted or
                        // denied.
                        results[i] = from.checkSelfPermission(request.requestedPermissions[i]);
                    }
                    // The result carries the names and the results under the extras the permission
                    // screen uses, so the activity's permission callback receives them.
                    shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                }
                // A chooser wraps the real intent, which is printed with its shared text.
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                if (inner != null) {
                    System.out.println("  " + inner + " text: " + inner.getStringExtra(Intent.EXTRA_TEXT));
                }
            } else {
                next = started;
            }
        }
        if (next == null) {
            // Nothing started in time: the same screen stays in front and is screenshotted again.
            show(from);
            return from;
        }
        System.out.println("started: " + next);
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true).get();
        // The starter goes on the stack only once the new screen has been built.
        opened.add(from);
        idle(500);
        show(activity);
        return activity;
    }

    /** The torch as the camera shows it over 1.5 s: "on", "off" or "blinking". */
    private static String torch(Application app) throws InterruptedException {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        boolean on = false;
        boolean off = false;
        // 75 samples, 20 ms apart, cover 1.5 s; camera "0" is the one read.
        for (int i = 0; i < 75; i++) {
            if (shadowOf(cameras).getTorchMode("0")) {
                on = true;
            } else {
                off = true;
            }
            Thread.sleep(20);
        }
        // Seeing both states in that window means the torch is blinking.
        return on && off ? "blinking" : on ? "on" : "off";
    }

    /**
     * Static, so the same toast text is not printed twice in a row.
     */
    private static String lastToast;

    /** Prints an open dialog and a new toast. */
    private static void showDialog() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) {
            System.out.println("dialog:\n" + texts(latest.getWindow().getDecorView(), new StringBuilder()));
        }
    }

    /** Types the text into the view, picks it in a list, or sets a date picker to it (yyyy-mm-dd). */
    private static void type(View view, String text) {
        if (view instanceof DatePicker) {
            String[] date = text.split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Items are compared by their string form; if several match, the last one is
                // selected, and with no match the selection stays.
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.setSelection(i);
                }
            }
        } else {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Taps the view showing this text (in the open dialog or the screen), or the list row holding it,
     * or turns the wheel that lists it.
     */
    private static boolean tapText(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched before the screen.
        View view = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
        view = view != null ? view : findText(activity.getWindow().getDecorView(), text);
        if (view instanceof NumberPicker) {
            // Drags the wheel until it shows the text.
            NumberPicker wheel = (NumberPicker) view;
            // The target is the text's index in the wheel's displayed values; -1 if absent.
            int target = Arrays.asList(wheel.getDisplayedValues()).indexOf(text);
            for (int i = 0; i < 1000 && wheel.getValue() != target; i++) {
                // Scrolls 8 px at a time towards the target for at most 1000 steps, and reports
                // whether the wheel got there.
                wheel.scrollBy(0, wheel.getValue() < target ? -8 : 8);
            }
            return wheel.getValue() == target;
        }
        // Climbs from the found view: the first ancestor that is a list row gets an item click,
        // otherwise the first with a click listener is clicked; reaching the root returns false.
        for (; view != null && view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else if (view.hasOnClickListeners()) {
                return view.performClick();
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        // Line breaks are removed before comparing, so a label wrapped over two lines matches the
        // text written on one.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().replace("\n", "").equals(text)) {
            return view;
        }
        if (view instanceof NumberPicker && view.isShown() && ((NumberPicker) view).getDisplayedValues() != null
                && Arrays.asList(((NumberPicker) view).getDisplayedValues()).contains(text)) {
            return view;
        }
        // Depth first in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void idle(long ms) {
        // Advances the simulated clock, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Prints the visible texts and checkable states of the screen and saves a screenshot. */
    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at full display size (1080 × 1920 px for 360 ×
        // 640 dp at xxhdpi), so drawing and visibility checks have real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println(texts(root, new StringBuilder()));
        WebView web = (WebView) root.findViewById(R.id.web_view);
        // Only a web view that is shown counts, and only the last URL it loaded is fetched.
        String page = web == null || !web.isShown() ? null : shadowOf(web).getLastLoadedUrl();
        if (page != null) {
            // The host's part of the WebView: fetch the page and print its text.
            try (InputStream in = new URL(page).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("web page " + page + ":\n  " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            } catch (Exception e) {
                System.out.println("web page " + page + ": " + e);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names like "1-SplashActivityGDT.png": the running count, then the activity's class.
        File file = new File(outDir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }


    private static StringBuilder texts(View view, StringBuilder out) {
        // Screen printing reads only views that are actually visible.
        return texts(view, out, true);
    }

    private static StringBuilder texts(View view, StringBuilder out, boolean onScreenOnly) {
        // A hidden or off-screen view is skipped with all its children.
        if (onScreenOnly && (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append(']');
            // A checked CompoundButton is marked after its text.
            if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
                out.append("(selected)");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, onScreenOnly);
            }
        }
        return out;
    }
}
