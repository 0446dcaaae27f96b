/*
 * Opens a phone maker's own background-app or power-saving settings screen so that the user can
 * let this app keep running. The lowercased manufacturer name picks a table of {package, activity
 * class} pairs. hasPowerSettingsPage only asks the package manager whether one of those activities
 * exists, while guideToWhitelist starts them in table order and shows a hint toast that names the
 * app. Both build explicit intents through createComponentIntent, and no state is kept between
 * calls.
 */
package com.rallevel.flashlight.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.rallevel.flashlight.R;

/**
 * 应用后台管理辅助类
 */
public class BatterySettingsHelper {

    /**
     * Each row is {package name, fully qualified activity class}; every table here except
     * meizuEntries has exactly one row.
     */
    private static final String[][] xiaomiEntries = {
            {
                    "com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"}};
    private static final String[][] huaweiEntries = {
            {
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
            }
    };
    /**
     * Two candidate screens, tried in row order by both public methods; the second is used only
     * when the first fails.
     */
    private static final String[][] meizuEntries = {
            {
                    "com.meizu.safe",
                    "com.meizu.safe.permission.SmartBGActivity"
            },
            {
                    "com.meizu.safe",
                    "com.meizu.safe.powerui.AppPowerManagerActivity"
            }
    };
    private static final String[][] oppoEntries = {
            {
                    "com.coloros.oppoguardelf",
                    "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"
            }
    };
    private static final String[][] vivoEntries = {
            {
                    "com.vivo.abe",
                    "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"
            }
    };
    private static final String[][] letvEntries = {
            {
                    "com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.BackgroundAppManageActivity"
            }
    };
    /**
     * The '$' is the Java binary name of a nested class, which ComponentName needs as written.
     */
    private static final String[][] lenovoEntries = {
            {
                    "com.lenovo.powersetting",
                    "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"
            }
    };
    private static final String[][] zteEntries = {
            {
                    "com.zte.heartyservice",
                    "com.zte.heartyservice.setting.ClearAppSettingsActivity"
            }
    };
    private static final String[][] smartisanEntries = {
            {
                    "com.android.settings",
                    "com.android.settings.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"
            }
    };
    /**
     * Used for the "360" manufacturer case.
     */
    private static final String[][] qikuEntries = {
            {
                    "com.qiku.powerengine",
                    "com.qiku.powerengine.savepower.activity.MemoryDozeSettingActivity"
            }
    };

    /**
     * Explicit intent with no action: it matches only the named component. FLAG_ACTIVITY_NEW_TASK
     * lets startActivity work when the context is not an Activity, such as an application or
     * service context.
     */
    private static Intent createComponentIntent(String pkg, String cls) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }

    /**
     * resolveActivity returns null when no installed activity matches, so this is true only if the
     * named screen exists on this device.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        return pm.resolveActivity(intent, 0) != null;
    }

    /**
     * 该设备是否有后台管理页
     */
    public static boolean hasPowerSettingsPage(Context context) {

        // Lowercasing makes the switch match regardless of case, e.g. "Xiaomi" or "XIAOMI" both
        // reach the "xiaomi" case; unknown makers get false.
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        switch (manufacturer) {
            case "xiaomi":
                return canResolveIntent(context, createComponentIntent(xiaomiEntries[0][0], xiaomiEntries[0][1]));
            case "huawei":
                return canResolveIntent(context, createComponentIntent(huaweiEntries[0][0], huaweiEntries[0][1]));
            case "meizu":
                // Short-circuit OR: the second Meizu screen is resolved only when the first is
                // absent.
                return canResolveIntent(context, createComponentIntent(meizuEntries[0][0], meizuEntries[0][1]))
                        || canResolveIntent(context, createComponentIntent(meizuEntries[1][0], meizuEntries[1][1]));
            case "oppo":
                return canResolveIntent(context, createComponentIntent(oppoEntries[0][0], oppoEntries[0][1]));
            case "vivo":
                return canResolveIntent(context, createComponentIntent(vivoEntries[0][0], vivoEntries[0][1]));
            case "letv":
                return canResolveIntent(context, createComponentIntent(letvEntries[0][0], letvEntries[0][1]));
            case "lenovo":
                return canResolveIntent(context, createComponentIntent(lenovoEntries[0][0], lenovoEntries[0][1]));
            case "zte":
                return canResolveIntent(context, createComponentIntent(zteEntries[0][0], zteEntries[0][1]));
            case "smartisan":
                return canResolveIntent(context, createComponentIntent(smartisanEntries[0][0], smartisanEntries[0][1]));
            case "360":
                return canResolveIntent(context, createComponentIntent(qikuEntries[0][0], qikuEntries[0][1]));
            default:
                return false;
        }
    }

    /**
     * Tries each candidate screen for this maker and returns after the first one that starts.
     */
    public static void guideToWhitelist(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        // A known maker whose candidates all fail breaks out to the generic toast below. An
        // unknown maker returns silently with no toast.
        switch (manufacturer) {
            case "xiaomi":
                if (startActivityWithTip(context, createComponentIntent(xiaomiEntries[0][0], xiaomiEntries[0][1])
                        , "请点击『" + context.getString(R.string.app_name) + "』，选择『省电策略 - 无限制』")) {
                    return;
                }
                break;
            case "huawei":
                if (startActivityWithTip(context, createComponentIntent(huaweiEntries[0][0], huaweiEntries[0][1])
                        , "请选择『" + context.getString(R.string.app_name) + "』，设置允许后台运行")) {
                    return;
                }
                break;
            case "meizu":
                if (startActivityWithTip(context, createComponentIntent(meizuEntries[0][0], meizuEntries[0][1])
                        , "请点击『" + context.getString(R.string.app_name) + "』，选择『允许后台运行』")) {
                    return;
                }

                // Reached only when starting the first Meizu screen threw.
                if (startActivityWithTip(context, createComponentIntent(meizuEntries[1][0], meizuEntries[1][1])
                        , "请点击『" + context.getString(R.string.app_name) + "』，选择『允许后台运行』")) {
                    return;
                }
                break;
            case "oppo":
                if (startActivityWithTip(context, createComponentIntent(oppoEntries[0][0], oppoEntries[0][1])
                        , "请选择『耗电保护』-『" + context.getString(R.string.app_name) + "』，关闭两个开关")) {
                    return;
                }
                break;
            case "vivo":
                if (startActivityWithTip(context, createComponentIntent(vivoEntries[0][0], vivoEntries[0][1])
                        , "请打开『" + context.getString(R.string.app_name) + "』对应的开关")) {
                    return;
                }
                // Second vivo candidate written inline rather than in vivoEntries, so
                // hasPowerSettingsPage does not check it.
                if (startActivityWithTip(context, createComponentIntent("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity")
                        , "请选择『后台高耗电』，打开『" + context.getString(R.string.app_name) + "』对应的开关")) {
                    return;
                }
                break;

            case "letv":
                // The empty tip makes startActivityWithTip open the screen without showing any
                // toast; the lenovo and zte cases do the same.
                if (startActivityWithTip(context, createComponentIntent(letvEntries[0][0], letvEntries[0][1])
                        , "")) {
                    return;
                }
                break;

            case "lenovo":
                if (startActivityWithTip(context, createComponentIntent(lenovoEntries[0][0], lenovoEntries[0][1])
                        , "")) {
                    return;
                }
                break;
            case "zte":

                if (startActivityWithTip(context, createComponentIntent(zteEntries[0][0], zteEntries[0][1])
                        , "")) {
                    return;
                }
                break;
            case "smartisan":

                if (startActivityWithTip(context, createComponentIntent(smartisanEntries[0][0], smartisanEntries[0][1])
                        , "请关闭『" + context.getString(R.string.app_name) + "』的耗电优化开关")) {
                    return;
                }
                break;
            case "360":

                if (startActivityWithTip(context, createComponentIntent(qikuEntries[0][0], qikuEntries[0][1])
                        , "请勾选『" + context.getString(R.string.app_name) + "』的『锁屏运行』")) {
                    return;
                }
                break;
            default:
                return;
        }

        // Reached only through a break, i.e. every candidate for a recognised maker threw when
        // started.
        Toast.makeText(context, "请手动设置允许后台运行", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true once startActivity has not thrown. Any exception, such as
     * ActivityNotFoundException for a missing component, is swallowed and turned into false so
     * that the caller can try the next candidate.
     */
    private static boolean startActivityWithTip(Context context, Intent intent, String tip) {
        try {
            context.startActivity(intent);

            // The toast is shown only after the screen was launched, so a failed attempt never
            // shows a misleading hint.
            if (!TextUtils.isEmpty(tip)) {
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
