/*
 * Runs the more-tools tab. It inflates a services list and three buttons, and opens one
 * full-screen tool page at a time in toolContainer. Requests to open a tool come from the buttons,
 * from the deep-link key in the arguments or setWorld, and from EventBus events; openTool parks
 * them in pendingTool until onCreateView has built the view. Police and warning pages are driven
 * by a StrobeThread posting to toolHandler, which flips phase and repaints through showPhase. The
 * mirror page opens the front camera once the camera permission is granted. Other events pass
 * torch switch and picker changes to a FlashController that lives from onCreate to onDestroy.
 */
package com.rallevel.flashlight.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallevel.flashlight.MainActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.income.IncomeClockActivity;
import com.rallevel.flashlight.lifeServices.CrazyDreamActivity;
import com.rallevel.flashlight.lifeServices.GoldPriceActivity;
import com.rallevel.flashlight.lifeServices.HoroscopeFortuneActivity;
import com.rallevel.flashlight.lifeServices.HuangLiActivity;
import com.rallevel.flashlight.lifeServices.IPLocationActivity;
import com.rallevel.flashlight.lifeServices.LotteryActivity;
import com.rallevel.flashlight.lifeServices.OilPriceActivity;
import com.rallevel.flashlight.lifeServices.PhoneLocationActivity;
import com.rallevel.flashlight.lifeServices.QueryPostCodeActivity;
import com.rallevel.flashlight.lifeServices.TaxExchangeActivity;
import com.rallevel.flashlight.lifeServices.adapter.ServiceGroupAdapter;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.FlashController;
import com.rallevel.flashlight.util.ScreenBrightness;
import com.rallevel.flashlight.util.StrobeThread;

import java.io.InputStreamReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.Index;
import app.model.ItemData;
import model.ServiceItem;

/**
 * The more-tools tab: three full-screen tool pages (police light, warning light, mirror), the
 * services list that opens the other tool screens, and the torch controller that the flashlight
 * tab's switch and picker drive.
 */
public class MoreToolsFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ServiceGroupAdapter.ServiceGroupClickListener {

    /**
     * These keys are the only ones openTool and isTool act on; any other key never opens a page.
     */
    public static final String TOOL_POLICE = "police";
    public static final String TOOL_WARNING = "warning";
    public static final String TOOL_MIRROR = "mirror";
    /**
     * The two request codes are told apart in onRequestPermissionsResult. The first comes from
     * opening the mirror and the second from the dialog's allow button.
     */
    static final int REQUEST_CAMERA = 80;
    static final int REQUEST_CAMERA_AGAIN = 81;

    /**
     * Shown when the camera cannot be opened or its permission is refused. ButterKnife binds it in
     * onCreateView and clears it on unbind.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    private Unbinder unbinder;
    private View rootView;
    private FrameLayout toolContainer;
    private View toolBar;
    private SeekBar speedSeek;
    private View toolPage;
    /** The key of the open tool page, null when the list shows. */
    private String openTool;
    /** A tool asked for before the view exists; opened once it does. */
    private String pendingTool;
    /**
     * Deep-link key from the arguments or setWorld. onCreateView consumes it once and then sets it
     * to null.
     */
    private String world;
    /**
     * Created in onCreate and stopped in onDestroy, so the torch controller outlives any single
     * view.
     */
    private FlashController flashController;
    private StrobeThread strobeThread;
    /**
     * Timer messages counted since the last flip. It is reset on each flip and whenever the speed
     * bar moves.
     */
    private int ticks;
    /**
     * Current light state; the police and warning pages draw their two looks from it.
     */
    private boolean phase;
    /**
     * Non-null only while the mirror page holds an open camera. stopMirror releases it and sets it
     * back to null.
     */
    private Camera camera;

    /**
     * Message 1 comes every 90 ms from the StrobeThread and flips the page's lights once enough of
     * them have passed for the chosen speed. Message 2 (six at the start) flips them at once.
     */
    private final Handler toolHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timer ticks are counted against 10 minus the speed bar's progress. At progress 4 the
            // threshold is 6, so the lights flip on every sixth tick. At progress 9 or more the
            // first tick already reaches the threshold, so every tick flips. Any other message
            // skips the count and flips at once.
            if (msg.what == 1) {
                ticks++;
                if (ticks < 10 - speedSeek.getProgress()) {
                    return true;
                }
            }
            ticks = 0;
            phase = !phase;
            showPhase();
            return true;
        }
    });

    public MoreToolsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With arguments, their "extra" string replaces any key set earlier by setWorld; without
        // them, that key is kept.
        if (getArguments() != null) {
            world = getArguments().getString("extra");
        }
        flashController = new FlashController(getActivity());
        // Registered here and not in onCreateView, so events still arrive while no view exists.
        // For that reason openTool defers to pendingTool when rootView is null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_tools, container, false);
        // Must run before any openTool call, because closeTool and openCamera use the bound
        // permissionDialog.
        unbinder = ButterKnife.bind(this, rootView);
        toolContainer = rootView.findViewById(R.id.tool_container);
        toolBar = rootView.findViewById(R.id.tool_bar);
        speedSeek = rootView.findViewById(R.id.tool_speed);
        speedSeek.setOnSeekBarChangeListener(this);
        rootView.findViewById(R.id.tool_police).setOnClickListener(this);
        rootView.findViewById(R.id.tool_warning).setOnClickListener(this);
        rootView.findViewById(R.id.tool_mirror).setOnClickListener(this);
        rootView.findViewById(R.id.tool_close).setOnClickListener(this);
        rootView.findViewById(R.id.permission_allow).setOnClickListener(this);
        rootView.findViewById(R.id.permission_settings).setOnClickListener(this);
        initServices();
        // Applies the current skin's thumb at once; later skin changes come through
        // updateSeekThumb.
        updateSeekThumb(getActivity());
        // A tool already deferred wins over the deep-link key. world is cleared either way, so a
        // later recreation of the view does not open it again.
        if (pendingTool == null && isTool(world)) {
            pendingTool = world;
        }
        world = null;
        if (pendingTool != null) {
            // pendingTool is cleared before openTool runs, because openTool stores into it again
            // if the view is still missing.
            String tool = pendingTool;
            pendingTool = null;
            openTool(tool, true);
        }
        return rootView;
    }

    private void initServices() {
        // Reads the bundled JSON list of services with Gson. The adapter mixes title rows and item
        // rows.
        List<ServiceItem> items = new Gson().fromJson(
                new InputStreamReader(getResources().openRawResource(R.raw.tool_services)),
                new TypeToken<List<ServiceItem>>() {
                }.getType());
        final ServiceGroupAdapter adapter = new ServiceGroupAdapter(getActivity(), items);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        // On the 4-column grid a title row spans all 4 columns and every other row takes 1, so
        // items sit four to a line under each title.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == ServiceGroupAdapter.TYPE_TITLE ? 4 : 1;
            }
        });
        RecyclerView list = rootView.findViewById(R.id.service_list);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    /** The screen each service code opens. */
    static Class<?> screenOf(String code) {
        // Unknown codes give null, which onItemClick treats as nothing to open.
        switch (code) {
            case "income":
                return IncomeClockActivity.class;
            case "dream":
                return CrazyDreamActivity.class;
            case "horoscope":
                return HoroscopeFortuneActivity.class;
            case "almanac":
                return HuangLiActivity.class;
            case "ip":
                return IPLocationActivity.class;
            case "phone":
                return PhoneLocationActivity.class;
            case "oil":
                return OilPriceActivity.class;
            case "postcode":
                return QueryPostCodeActivity.class;
            case "exchange":
                return TaxExchangeActivity.class;
            case "quotes":
                return GoldPriceActivity.class;
            case "lottery":
                return LotteryActivity.class;
            default:
                return null;
        }
    }

    @Override
    public void onItemClick(int position, ServiceItem item) {
        // Items with no code, or with a code screenOf does not map, are ignored.
        Class<?> screen = item.getCode() == null ? null : screenOf(item.getCode());
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), screen);
        // Removes every literal backslash followed by n from the name before it becomes the title;
        // real line breaks are left as they are.
        intent.putExtra("title", item.getName().replace("\\n", ""));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    private static boolean isTool(String key) {
        return TOOL_POLICE.equals(key) || TOOL_WARNING.equals(key) || TOOL_MIRROR.equals(key);
    }

    /**
     * Opens a tool page over the list. A page opened from outside the tab (deep link,
     * notification) posts "topService", which brings this tab forward without the tab bar; one
     * opened from the tab's own buttons posts "bottomDisappear".
     */
    private void openTool(String tool, boolean fromOutside) {
        // Before onCreateView, or after onDestroyView, the request is kept in pendingTool and
        // opened by the next onCreateView.
        if (rootView == null) {
            pendingTool = tool;
            return;
        }
        // Asking for the page already shown does nothing, so its thread or camera is not
        // restarted.
        if (tool.equals(openTool)) {
            return;
        }
        // Passing false means the old page closes without posting bottomAppear, since the new page
        // posts its own event below.
        closeTool(false);
        // Anything other than police or warning inflates the mirror layout; callers pass only the
        // three keys.
        int layout = TOOL_POLICE.equals(tool) ? R.layout.tool_police
                : TOOL_WARNING.equals(tool) ? R.layout.tool_warning : R.layout.tool_mirror;
        toolPage = LayoutInflater.from(getActivity()).inflate(layout, toolContainer, false);
        toolContainer.addView(toolPage);
        toolContainer.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.VISIBLE);
        openTool = tool;
        EventBus.getDefault().post(new ItemData(fromOutside ? "topService" : "bottomDisappear"));
        // The mirror has no flashing, so the speed bar is hidden.
        if (TOOL_MIRROR.equals(tool)) {
            speedSeek.setVisibility(View.GONE);
            startMirror();
        } else {
            speedSeek.setVisibility(View.VISIBLE);
            // Each light page starts from phase false, which on the police page means blue lit and
            // red dimmed. It is painted at once rather than waiting for the first flip.
            phase = false;
            showPhase();
            // A new thread is made for each opening; closeTool halts it and drops the reference.
            strobeThread = new StrobeThread(toolHandler);
            strobeThread.start();
        }
    }

    /** Closes the open tool page: its lights or its camera stop and the window brightness is the system's again. */
    private void closeTool(boolean showBar) {
        // With no page open there is nothing to stop, so showBar is ignored as well.
        if (openTool == null) {
            return;
        }
        if (strobeThread != null) {
            strobeThread.halt();
            strobeThread = null;
        }
        // Drops flips the halted thread has already queued, so none repaints after the page is
        // gone.
        toolHandler.removeCallbacksAndMessages(null);
        // Called for every page, not only the mirror; it also clears MainActivity.cameraInUse.
        stopMirror();
        toolContainer.removeAllViews();
        toolContainer.setVisibility(View.GONE);
        toolBar.setVisibility(View.GONE);
        permissionDialog.setVisibility(View.GONE);
        toolPage = null;
        openTool = null;
        // getActivity can be null once the fragment is detached, and then the brightness reset is
        // skipped.
        if (getActivity() != null) {
            ScreenBrightness.setWindowBrightness(getActivity(), -1, false);
        }
        // Only closes the user starts (close button, back, leaving the tab) bring the tab bar
        // back. Switching pages and tearing down the view pass false.
        if (showBar) {
            EventBus.getDefault().post(new ItemData("bottomAppear"));
        }
    }

    private void showPhase() {
        // There is nothing to paint once closeTool has cleared the page.
        if (toolPage == null) {
            return;
        }
        if (TOOL_POLICE.equals(openTool)) {
            // On the police page, red and blue swap between full and 15% opacity. On the warning
            // page the lamp blinks, and on the mirror page nothing changes.
            toolPage.findViewById(R.id.police_red).setAlpha(phase ? 1f : 0.15f);
            toolPage.findViewById(R.id.police_blue).setAlpha(phase ? 0.15f : 1f);
        } else if (TOOL_WARNING.equals(openTool)) {
            toolPage.findViewById(R.id.warning_lamp).setVisibility(phase ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void startMirror() {
        // Without the permission the camera is not opened here. onRequestPermissionsResult opens
        // it on a grant with either request code.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        openCamera();
    }

    private void openCamera() {
        // Guards against a second open, and against a late grant arriving after the mirror page
        // has closed.
        if (camera != null || !TOOL_MIRROR.equals(openTool)) {
            return;
        }
        // Falls back to camera 0 when no front-facing camera is found.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        // Any failure to open, such as a refused permission or a camera in use, leaves camera null
        // and shows the permission dialog instead of a preview.
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            permissionDialog.setVisibility(View.VISIBLE);
            return;
        }
        // Set only after a successful open; stopMirror clears it.
        MainActivity.cameraInUse = true;
        permissionDialog.setVisibility(View.GONE);
        camera.setDisplayOrientation(90);
        TextureView preview = toolPage.findViewById(R.id.mirror_preview);
        // The preview may start before its surface exists; the surface is handed over once.
        if (preview.isAvailable()) {
            setPreviewTexture(preview.getSurfaceTexture());
        }
        preview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setPreviewTexture(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the surface itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        camera.startPreview();
    }

    private void setPreviewTexture(SurfaceTexture texture) {
        // The surface may arrive after stopMirror has released the camera; in that case it is
        // ignored.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMirror() {
        if (camera != null) {
            // The preview stops before release, and camera is nulled so openCamera can open it
            // again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        MainActivity.cameraInUse = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes belong to other screens and are left alone.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_CAMERA_AGAIN) {
            return;
        }
        // An empty result, as when the request is cancelled, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            openCamera();
        } else if (TOOL_MIRROR.equals(openTool)) {
            permissionDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_police:
                openTool(TOOL_POLICE, false);
                break;
            case R.id.tool_warning:
                openTool(TOOL_WARNING, false);
                break;
            case R.id.tool_mirror:
                openTool(TOOL_MIRROR, false);
                break;
            case R.id.tool_close:
                closeTool(true);
                break;
            case R.id.permission_allow:
                // Asks again with the second code; both codes are handled the same way.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_AGAIN);
                break;
            case R.id.permission_settings:
                // Opens this app's system settings page so the camera can be granted there.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Restarts the count so a new speed applies from the next tick, not against a count made
        // at the old speed.
        ticks = 0;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Re-skins the speed bar's thumb; the main screen calls it whenever the skin changes. */
    public void updateSeekThumb(Activity activity) {
        if (speedSeek != null) {
            // SkinManager is asked for the skin's "seek_thumb" drawable, with the bundled
            // drawable's id passed alongside.
            speedSeek.setThumb(SkinManager.getInstance().getDrawable("seek_thumb", R.drawable.seek_thumb));
        }
    }

    /** Back closes the open tool page; with none open, the main screen handles it. */
    public void handleBackPress() {
        if (openTool != null) {
            closeTool(true);
        } else {
            EventBus.getDefault().post(new ItemData("onBackPressed"));
        }
    }

    /** The deep-link key ("flashLight", "police", "warning", "mirror"); the event sent after it opens a tool. */
    public void setWorld(String world) {
        // Only police, warning and mirror open a page. onCreateView ignores any other key,
        // including flashLight.
        this.world = world;
    }

    /** Called with false when the tab is left: a running tool stops. */
    public void onScreenStateChanged(boolean active) {
        // closeTool returns at once when no page is open, so this does nothing then.
        if (!active) {
            closeTool(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Index index) {
        // Modes 1 to 3 open the three tools as if from outside the tab; other modes are ignored
        // here.
        switch (index.mode) {
            case 1:
                openTool(TOOL_POLICE, true);
                break;
            case 2:
                openTool(TOOL_WARNING, true);
                break;
            case 3:
                openTool(TOOL_MIRROR, true);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemData event) {
        // The first three names open a tool as if from outside. The last three pass the event's
        // checked and position values to the FlashController unchanged.
        switch (event.name) {
            case "police-onClick6":
                openTool(TOOL_POLICE, true);
                break;
            case "warning-onClick4":
                openTool(TOOL_WARNING, true);
                break;
            case "mirror-mHandler32":
                openTool(TOOL_MIRROR, true);
                break;
            case "onSwitchSlide":
                flashController.onSwitch(event.checked, event.position);
                break;
            case "onMoveSelect":
                flashController.onSelect(event.position);
                break;
            case "getPosition":
                flashController.onPosition(event.position);
                break;
            default:
                break;
        }
    }

    /** "service_other": the torch is asked for from outside the flashlight tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if ("service_other".equals(event)) {
            // Turns the torch on first, then posts openSwitch and sendPosition in that order.
            flashController.turnOn();
            EventBus.getDefault().post(new ItemData("openSwitch"));
            EventBus.getDefault().post(new ItemData("sendPosition"));
        }
    }

    @Override
    public void onDestroyView() {
        // closeTool runs before unbind because it uses permissionDialog, which unbind sets back to
        // null. Passing false keeps the tab-bar event from firing during teardown.
        closeTool(false);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // A null rootView makes later openTool calls wait in pendingTool for the next view.
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, to match the registration in onCreate; the torch controller
        // stops along with the fragment.
        EventBus.getDefault().unregister(this);
        flashController.stop();
    }
}
