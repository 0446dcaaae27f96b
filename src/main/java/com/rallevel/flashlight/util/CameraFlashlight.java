/*
 * Switches the device's camera flash on and off as a torch, and steers the user to a system
 * permission screen when the app needs camera access. Torch calls take one of two routes: on API
 * 23 and up, while useCameraManager holds, CameraManager.setTorchMode on the first listed camera;
 * otherwise a shared legacy Camera from getCamera gets its flash mode set and, when turning on, a
 * preview started. All state is static and shared: the cached Camera and CameraManager, the
 * torchOn flag and the route switch. showPermissionGuide picks a settings opener by manufacturer,
 * and each opener falls back to a generic dialog when its screen cannot be started.
 */
package com.rallevel.flashlight.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.rallevel.flashlight.R;

public class CameraFlashlight {

    public static boolean enabled = true;
    /**
     * Set only after a switch succeeds, and cleared when a release closes the legacy Camera (which
     * ends its torch). turnOnTorch does nothing while it is true and the off methods do nothing
     * while it is false; in both cases they return false.
     */
    public static boolean torchOn = false;

    /**
     * The single legacy Camera shared by every caller, null when none is open. After turnOffTorch
     * or stopTorch release it, the field still points at the released object; getCamera's
     * getParameters probe notices this and opens a new one.
     */
    private static Camera camera;
    /**
     * Cached system service, filled lazily by getCameraManager and dropped by both release
     * methods.
     */
    private static CameraManager cameraManager;
    /**
     * Offscreen preview target created once at class load and reused for every legacy torch-on, so
     * no view is needed.
     */
    private static SurfaceTexture previewTexture = new SurfaceTexture(0);

    /**
     * Chooses the CameraManager route on API 23 and up. Only turnOnTorch changes it, setting it
     * false after one specific camera-service error, and nothing here sets it back, so the legacy
     * route is then used for the rest of the process.
     */
    private static boolean useCameraManager = true;

    /**
     * Stops the preview before releasing, and drops the cached CameraManager so getCameraManager
     * fetches it again. A legacy torch goes off with the Camera, so torchOn is cleared.
     */
    public static void releaseCamera() {
        // Cleared before the try, so it is dropped even if stopping or releasing the Camera
        // throws.
        cameraManager = null;
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                torchOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulled outside the try so even a failed release leaves no reference and the next
        // getCamera opens afresh.
        camera = null;
    }

    /**
     * Turns the torch off through the same route turnOnTorch uses and returns true only if this
     * call switched it off.
     */
    public static boolean turnOffTorch(Context context) {
        if (torchOn) {
            boolean result = false;
            if (useCameraManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager manager = getCameraManager(context);
                if (manager != null) {
                    try {
                        // An empty id list makes cameraIds[0] throw; the catch then leaves result
                        // false. Only the first listed camera is switched, the same one
                        // turnOnTorch lit.
                        String[] cameraIds = manager.getCameraIdList();
                        manager.setTorchMode(cameraIds[0], false);
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // getCamera reuses or opens the shared Camera; null means none could be opened
                    // and result stays false.
                    Camera myCamera = getCamera();
                    if (myCamera != null) {
                        Camera.Parameters parameters = myCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        myCamera.setParameters(parameters);
                        // Stopping the preview and releasing frees the camera for other apps.
                        myCamera.stopPreview();
                        myCamera.release();
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On failure torchOn stays true, so a later call retries the switch instead of
            // treating the torch as already off.
            torchOn = !result;
            if (result) return true;
        }
        return false;
    }

    /**
     * Performs the same steps as turnOffTorch with the same return rule.
     */
    public static boolean stopTorch(Context context) {
        if (torchOn) {
            boolean result = false;
            if (useCameraManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager manager = getCameraManager(context);
                if (manager != null) {
                    try {
                        String[] cameraIds = manager.getCameraIdList();
                        manager.setTorchMode(cameraIds[0], false);
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Camera myCamera = getCamera();
                    if (myCamera != null) {
                        Camera.Parameters parameters = myCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        myCamera.setParameters(parameters);
                        myCamera.stopPreview();
                        myCamera.release();
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            torchOn = !result;
            if (result) return true;
        }
        return false;
    }

    /**
     * Fallback when no manufacturer screen can be opened; it only informs, its one button
     * dismisses it, and back presses or outside taps cannot close it.
     */
    private static void showPermissionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle(R.string.permission_default_title);
        builder.setMessage(R.string.permission_default_message);
        builder.setPositiveButton(R.string.permission_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns the shared legacy Camera, opening it when absent. getParameters acts as a liveness
     * probe: if it throws, the Camera is released quietly and a new one opened. Returns null when
     * opening fails.
     */
    public static Camera getCamera() {
        Camera current = camera;
        if (current == null) {
            return openCamera();
        }
        try {
            current.getParameters();
            return camera;
        } catch (Exception e) {
            e.printStackTrace();
            releaseCameraQuietly();
            return openCamera();
        }
    }

    /**
     * Same as getCamera but opens the given id. An already open, usable Camera is returned even if
     * it was opened for another id, since the id is only used when opening.
     */
    public static Camera getCameraById(int cameraId) {
        Camera current = camera;
        if (current == null) {
            return openCameraById(cameraId);
        }
        try {
            current.getParameters();
            return camera;
        } catch (Exception e) {
            e.printStackTrace();
            releaseCameraQuietly();
            return openCameraById(cameraId);
        }
    }

    /**
     * Opens under the class lock and re-checks the field inside it, so two racing callers cannot
     * open twice. Camera.open() with no id returns the first back-facing camera, or null when
     * there is none; an exception such as a busy camera releases state and yields null.
     */
    private static Camera openCamera() {
        try {
            synchronized (CameraFlashlight.class) {
                if (camera == null) {
                    camera = Camera.open();
                }
                return camera;
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseCameraQuietly();
            return null;
        }
    }

    /**
     * Same as openCamera for a given id, but the try sits inside the lock, so the quiet release on
     * failure also runs while holding it.
     */
    private static Camera openCameraById(int cameraId) {
        Camera opened;
        synchronized (CameraFlashlight.class) {
            try {
                if (camera == null) {
                    camera = Camera.open(cameraId);
                }
                opened = camera;
            } catch (Exception e) {
                e.printStackTrace();
                releaseCameraQuietly();
                return null;
            }
        }
        return opened;
    }

    /**
     * Lazily fetches and caches the service. Returns null below API 23 or once useCameraManager is
     * cleared, so callers must check for null.
     */
    public static CameraManager getCameraManager(Context context) {
        if (useCameraManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraManager == null) {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            }
            return cameraManager;
        }
        return null;
    }

    /**
     * Starts a settings screen by explicit component with this app's package name as an extra,
     * without a resolve check first; if the activity is absent, startActivity throws and the catch
     * shows the generic dialog. The toast appears only after a successful start.
     */
    private static void openHuaweiPermissionSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.rallevel.flashlight");
            ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(componentName);
            context.startActivity(intent);
            Toast.makeText(context, R.string.permission_huawei_toast, Toast.LENGTH_LONG).show();
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * Same pattern as the opener above, but targets an action with the default category instead of
     * a component.
     */
    private static void openMeizuPermissionSettings(Context context) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", "com.rallevel.flashlight");
            context.startActivity(intent);
            Toast.makeText(context, R.string.permission_meizu_toast, Toast.LENGTH_LONG).show();
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * Tries two components in order, checking each with resolveActivity; the toast text tells
     * which one was found and is shown before the activity starts. If neither resolves, the
     * generic dialog is shown and the early return skips startActivity.
     */
    private static void openOppoPermissionSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.permission.singlepage.PermissionSinglePageActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                Toast.makeText(context, R.string.permission_oppo_toast1, Toast.LENGTH_LONG).show();
            } else {
                intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.permission.PermissionManagerActivity"));
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    Toast.makeText(context, R.string.permission_oppo_toast2, Toast.LENGTH_LONG).show();
                } else {
                    showPermissionDialog(context);
                    return;
                }
            }
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * Same two-step resolve fallback, but each branch starts the activity and builds its toast,
     * shown afterwards. The early return on the no-match path is what lets the compiler treat
     * toast as definitely assigned at toast.show().
     */
    private static void openSamsungPermissionSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.GridSettings"));
            Toast toast;
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
                toast = Toast.makeText(context, R.string.permission_samsung_toast1, Toast.LENGTH_LONG);
            } else {
                intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings"));
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    context.startActivity(intent);
                    toast = Toast.makeText(context, R.string.permission_samsung_toast2, Toast.LENGTH_LONG);
                } else {
                    showPermissionDialog(context);
                    return;
                }
            }
            toast.show();
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * One candidate screen; if it does not resolve, the generic dialog is shown instead.
     */
    private static void openSmartisanPermissionSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
                Toast.makeText(context, R.string.permission_smartisan_toast, Toast.LENGTH_LONG).show();
            } else {
                showPermissionDialog(context);
            }
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * Tries a component first, then replaces intent with the launch intent of a second package, so
     * in that case the other app's main screen is started. Any exception falls back to the generic
     * dialog.
     */
    private static void openVivoPermissionSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                Toast.makeText(context, R.string.permission_vivo_toast1, Toast.LENGTH_LONG).show();
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    Toast.makeText(context, R.string.permission_vivo_toast2, Toast.LENGTH_LONG).show();
                } else {
                    showPermissionDialog(context);
                    return;
                }
            }
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * If the first editor activity does not resolve, it switches to a second class without
     * checking; startActivity then throws if that is missing too, and the catch shows the generic
     * dialog.
     */
    private static void openXiaomiPermissionSettings(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_pkgname", "com.rallevel.flashlight");
            ComponentName component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.setComponent(component);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            }
            context.startActivity(intent);
            Toast.makeText(context, R.string.permission_xiaomi_toast, Toast.LENGTH_LONG).show();
        } catch(Exception e) {
            e.printStackTrace();
            showPermissionDialog(context);
        }
    }

    /**
     * Synchronized so two callers cannot both pass the torchOn check and open or switch the camera
     * together. Returns true only when this call lit the torch; false if it was already on or the
     * attempt failed.
     */
    public static synchronized boolean turnOnTorch(Context context) {
        if (!torchOn) {
            boolean result = false;
            if (useCameraManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager manager = getCameraManager(context);
                if (manager != null) {
                    try {
                        String[] cameraIds = manager.getCameraIdList();
                        // As when turning off, an empty id list throws here and leaves result
                        // false.
                        manager.setTorchMode(cameraIds[0], true);
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On this exact message the CameraManager route is abandoned and the call
                        // recurses once. With useCameraManager now false, the retry takes the
                        // legacy branch and cannot recurse again; re-entering the lock is allowed
                        // by Java monitors.
                        if ("Bad argument passed to camera service".equals(e.getMessage())) {
                            useCameraManager = false;
                            return turnOnTorch(context);
                        }
                    }
                }
            } else {
                try {
                    Camera myCamera = getCamera();
                    if (myCamera != null) {
                        Camera.Parameters parameters = myCamera.getParameters();
                        // After torch mode is set, a preview is started on the offscreen texture,
                        // because startPreview needs a surface or texture set first. The preview
                        // keeps running until a turn-off or release stops it.
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        myCamera.setParameters(parameters);
                        myCamera.setPreviewTexture(previewTexture);
                        myCamera.startPreview();
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set only from result, so a failed attempt leaves the torch recorded as off.
            torchOn = result;
            if (result) return true;
        }
        return false;
    }

    /**
     * Shows a non-cancellable dialog asking the user to grant access. Its positive button routes
     * to an opener chosen by the lowercased manufacturer string, and any other manufacturer gets
     * the generic dialog.
     */
    public static void showPermissionGuide(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Icon side of 26 dp in pixels, e.g. 78 at density 3.0. A wider logo is scaled down to it,
        // a smaller one is kept.
        int pixels = Math.round(26 * context.getResources().getDisplayMetrics().density);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        int bmpSize = bmp.getWidth();
        if (pixels < bmpSize) {
            Matrix matrix = new Matrix();
            // Example: a 192-px-wide logo and 78 px give scale 0.40625, applied on both axes; the
            // width also serves as the height of the source square.
            float scale = (float) pixels / bmpSize;
            matrix.postScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmpSize, bmpSize, matrix, true);
        }
        builder.setIcon(new BitmapDrawable(context.getResources(), bmp));
        builder.setTitle(R.string.premission_title_open);
        builder.setMessage(R.string.permission_message_open);
        builder.setPositiveButton(R.string.permission_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 手机品牌不同
                switch (Build.MANUFACTURER.toLowerCase()) {
                    case "huawei": openHuaweiPermissionSettings(context); break;
                    case "meizu": openMeizuPermissionSettings(context); break;
                    case "oppo": openOppoPermissionSettings(context); break;
                    case "smartisan": openSmartisanPermissionSettings(context); break;
                    case "samsung": openSamsungPermissionSettings(context); break;
                    case "vivo": openVivoPermissionSettings(context); break;
                    case "xiaomi": openXiaomiPermissionSettings(context); break;
                    default: showPermissionDialog(context);
                }
                // Each opener shows the generic dialog itself on failure, so this dialog can close
                // right away.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.permission_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Used on error paths. It releases without stopping the preview first, never throws, and also
     * drops the cached CameraManager. Like releaseCamera, it clears torchOn with the Camera.
     */
    public static void releaseCameraQuietly() {
        cameraManager = null;
        try {
            if (camera != null) {
                camera.release();  //release the camera for other applications
                torchOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera = null;
    }
}
