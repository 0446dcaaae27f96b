/*
 * Passes battery level updates from battery-changed broadcasts to a listener and offers static
 * helpers that estimate battery runtime. calculateBatteryUsage reads capacity and per-component
 * currents from the internal PowerProfile class by reflection, adds a rough current for running
 * app processes, and scales capacity by a health ratio cached in the static batteryHealth. That
 * ratio comes from the kernel battery uevent file when it lists full and design charge. Otherwise
 * estimateBatteryHealthFromFileAge takes the oldest modification time in shared storage and passes
 * its age to the piecewise curve in computeBatteryDecay. isWifiConnected and isLocationEnabled
 * decide whether the wifi and GPS currents are counted.
 */
package com.taltedex.droidzou.newflashlightrevision.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

public class BatInfoReceiver extends BroadcastReceiver {
    private BatteryListener listener;

    public BatInfoReceiver(BatteryListener listener){
        this.listener=listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only battery-changed intents are handled. A missing level reads as 0 and a missing scale
        // as 100, and both ints widen to double for the listener.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            listener.onBatteryChanged(level, scale);
        }
    }

    public interface BatteryListener {
        void onBatteryChanged(double level, double scale);
    }

    /**
     * A value of 0.0 means not yet computed: calculateBatteryUsage fills it on first use and
     * reuses it afterwards, so a computed ratio of exactly 0.0 is looked up again on the next
     * call.
     */
    protected static double batteryHealth;//电池健康值，静态变量，记录数存放

    /**
     * 估算电池健康状态值，兼容低于21版本手机
     */
    public static double estimateBatteryHealthFromFileAge() {
        File rootDir = new File("/storage/emulated/0/");
        double healthDecrease = 1.0;

        if (rootDir.exists() && rootDir.isDirectory()) {
            File[] files = rootDir.listFiles();
            // Starting at the current time means that when no entry qualifies, the age is 0, which
            // gives a decay of 1 and a final result of 1.0.
            long earliest = System.currentTimeMillis();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    // Times at or below the fixed cutoff are skipped, including the 0 that
                    // lastModified returns for entries it cannot read.
                    if (lastModified > 630720000000L && lastModified < earliest) {
                        earliest = lastModified;
                    }
                }
            }
            // The age in milliseconds divided by 1,000,000 with long division gives whole
            // thousands of seconds. The platform level picks the curve: -1 before Lollipop, 0 from
            // Lollipop up to Oreo, and 1 from Oreo on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                healthDecrease = computeBatteryDecay((System.currentTimeMillis() - earliest) / 1000000, -1);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                healthDecrease = computeBatteryDecay((System.currentTimeMillis() - earliest) / 1000000, 0);
            } else {
                healthDecrease = computeBatteryDecay((System.currentTimeMillis() - earliest) / 1000000, 1);
            }
        }
        // Ages past the end of the last curve segment make the decay negative, and those fall back
        // to 1.0. A missing or non-directory root also keeps 1.0.
        if (healthDecrease < 0) healthDecrease = 1.0;
        // Maps a decay d in [0,1] onto [0.75,1.0]. For example, model 0 with age 20000 gives d ≈
        // 0.9593 and returns about 0.9898.
        return 0.75 + healthDecrease / 4;
    }

    /**
     * Each of the first eight segments spans 15768 units of age and lowers the value at its own
     * rate. The last segment slopes down to 0 at age 283824 and goes negative after that. Model -1
     * falls fastest and model 1 slowest; any other model value, including 0, uses the middle
     * curve.
     */
    public static double computeBatteryDecay(long ageKiloseconds, int model) {

        double healthDecrease;
        if (model == -1) {
            if (ageKiloseconds < 15768) {
                healthDecrease = 1 - (ageKiloseconds * 0.04 / 15768);
            } else if (ageKiloseconds < 31536) {
                healthDecrease = 0.96 - ((ageKiloseconds - 15768) * 0.05 / 15768);
            } else if (ageKiloseconds < 47304) {
                healthDecrease = 0.91 - ((ageKiloseconds - 31536) * 0.06 / 15768);
            } else if (ageKiloseconds < 63072) {
                healthDecrease = 0.85 - ((ageKiloseconds - 47304) * 0.07 / 15768);
            } else if (ageKiloseconds < 78840) {
                healthDecrease = 0.78 - ((ageKiloseconds - 63072) * 0.07 / 15768);
            } else if (ageKiloseconds < 94608) {
                healthDecrease = 0.71 - ((ageKiloseconds - 78840) * 0.09 / 15768);
            } else if (ageKiloseconds < 110376) {
                healthDecrease = 0.62 - ((ageKiloseconds - 94608) * 0.08 / 15768);
            } else if (ageKiloseconds < 126144) {
                healthDecrease = 0.54 - ((ageKiloseconds - 110376) * 0.09 / 15768);
            } else {
                // The tail is ten times as wide as the earlier segments. For example, age 204984
                // gives 0.43 - 78840*0.43/157680 = 0.215.
                healthDecrease = 0.43 - ((ageKiloseconds - 126144) * 0.43 / 157680);
            }
        } else if (model == 1) {
            if (ageKiloseconds < 15768) {
                healthDecrease = 1 - (ageKiloseconds * 0.02 / 15768);
            } else if (ageKiloseconds < 31536) {
                healthDecrease = 0.98 - ((ageKiloseconds - 15768) * 0.03 / 15768);
            } else if (ageKiloseconds < 47304) {
                healthDecrease = 0.95 - ((ageKiloseconds - 31536) * 0.04 / 15768);
            } else if (ageKiloseconds < 63072) {
                healthDecrease = 0.91 - ((ageKiloseconds - 47304) * 0.05 / 15768);
            } else if (ageKiloseconds < 78840) {
                healthDecrease = 0.86 - ((ageKiloseconds - 63072) * 0.06 / 15768);
            } else if (ageKiloseconds < 94608) {
                healthDecrease = 0.8 - ((ageKiloseconds - 78840) * 0.07 / 15768);
            } else if (ageKiloseconds < 110376) {
                healthDecrease = 0.73 - ((ageKiloseconds - 94608) * 0.08 / 15768);
            } else if (ageKiloseconds < 126144) {
                healthDecrease = 0.65 - ((ageKiloseconds - 110376) * 0.09 / 15768);
            } else {
                healthDecrease = 0.56 - ((ageKiloseconds - 126144) * 0.56 / 157680);
            }
        } else {
            if (ageKiloseconds < 15768) {
                healthDecrease = 1 - (ageKiloseconds * 0.03 / 15768);
            } else if (ageKiloseconds < 31536) {
                healthDecrease = 0.97 - ((ageKiloseconds - 15768) * 0.04 / 15768);
            } else if (ageKiloseconds < 47304) {
                healthDecrease = 0.93 - ((ageKiloseconds - 31536) * 0.05 / 15768);
            } else if (ageKiloseconds < 63072) {
                healthDecrease = 0.88 - ((ageKiloseconds - 47304) * 0.06 / 15768);
            } else if (ageKiloseconds < 78840) {
                healthDecrease = 0.82 - ((ageKiloseconds - 63072) * 0.07 / 15768);
            } else if (ageKiloseconds < 94608) {
                healthDecrease = 0.75 - ((ageKiloseconds - 78840) * 0.08 / 15768);
            } else if (ageKiloseconds < 110376) {
                healthDecrease = 0.67 - ((ageKiloseconds - 94608) * 0.09 / 15768);
            } else if (ageKiloseconds < 126144) {
                healthDecrease = 0.59 - ((ageKiloseconds - 110376) * 0.1 / 15768);
            } else {
                healthDecrease = 0.49 - ((ageKiloseconds - 126144) * 0.49 / 157680);
            }
        }
        return healthDecrease;
    }

    /**
     * Returns capacity times health ratio times runTimeHours, divided by the summed component
     * currents and rounded to two decimals. Any reflection failure, such as the class or a method
     * being absent or a reading not being a Double, lands in the outer catch and yields 0.0.
     */
    @SuppressLint("PrivateApi")
    public static double calculateBatteryUsage(Context context, double runTimeHours) {

        double batteryCapacity = 0;
        double cpusUsage = 0;
        double screenUsage = 0;
        double wifiUsage = 0;
        double flashlightUsage = 0;
        double gpsUsage = 0;
        double appUsage = 0.0;

        try {
            // PowerProfile is an internal platform class, so it is looked up by name and built
            // with its Context constructor. getAveragePower is fetched again for each component
            // key.
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfileInstance = powerProfileClass.getConstructor(Context.class).newInstance(context);

            batteryCapacity = (double) powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfileInstance);//电池容量

            // 获取 CPU 使用电流（mA）
            cpusUsage = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfileInstance, "cpu.active");
            //屏幕
            screenUsage = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfileInstance, "screen.on");
            // wifi模块
            wifiUsage = isWifiConnected(context)
                    ?
                    (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfileInstance, "wifi.on")
                    :
                    0.0;
            //手电筒
            flashlightUsage = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfileInstance, "camera.flashlight");
            // A flashlight reading of 0 is replaced by 120. This also keeps the divisor above zero
            // when every profile reading is 0.
            if (flashlightUsage == 0.0) flashlightUsage = 120;

            // GPS 耗电量（如果开启了 GPS）
            gpsUsage = isLocationEnabled(context) ? (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfileInstance, "gps.on") : 0.0;

            //APP消耗
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                // Fewer than 5 processes gives a flat 150. Otherwise each process adds by
                // importance: for example, 6 processes with 1 foreground, 2 visible and 3
                // background give 2 + 8 + 3 = 13. Importance values not listed add nothing.
                if (runningAppProcesses.size() < 5) {
                    appUsage = 150;
                    // mA（例如5个以下应用）
                } else {
                    for (ActivityManager.RunningAppProcessInfo appInfo : runningAppProcesses) {
                        if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            appUsage += 2.0;
                            // mA（前台应用）
                        } else if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            appUsage += 4.0;
                            // mA（可见应用）
                        } else if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                            appUsage += 3.0;
                            // mA（服务类应用）
                        } else if (appInfo.importance == 230 || appInfo.importance == 130) {
                            appUsage += 5.0;
                            // mA（可感知应用，230 为 Android 8.0 起的值，130 为之前的值）
                        } else if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                            appUsage += 1.0;  // mA（后台应用）
                        }
                    }
                }
            }

            // The health ratio is looked up only while the static cache still holds 0.0, so later
            // calls skip the file reads.
            if (batteryHealth == 0.0) {
                try {
                    // The uevent file is parsed as key=value lines with Properties. A missing
                    // file, a missing or empty key, or any read or number-parse error falls back
                    // to the file-age estimate.
                    File batteryUeventFile = new File("/sys/class/power_supply/battery/uevent");
                    if (batteryUeventFile.exists()) {
                        Properties properties = new Properties();
                        FileInputStream fileInputStream = new FileInputStream(batteryUeventFile);
                        properties.load(fileInputStream);
                        fileInputStream.close();

                        String batteryChargeFull = properties.getProperty("POWER_SUPPLY_CHARGE_FULL");
                        String batteryChargeFullDesign = properties.getProperty("POWER_SUPPLY_CHARGE_FULL_DESIGN");
                        if (!TextUtils.isEmpty(batteryChargeFull) && !TextUtils.isEmpty(batteryChargeFullDesign)) {
                            double chargeFull = Double.parseDouble(batteryChargeFull);
                            double designCapacity = Double.parseDouble(batteryChargeFullDesign);
                            batteryHealth = chargeFull / designCapacity; // 电池健康比例
                        } else {
                            batteryHealth = BatInfoReceiver.estimateBatteryHealthFromFileAge();// 估算健康值
                        }
                    } else {
                        batteryHealth = BatInfoReceiver.estimateBatteryHealthFromFileAge();// 估算健康值
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    batteryHealth = BatInfoReceiver.estimateBatteryHealthFromFileAge();// 估算健康值
                }

            }

            //total为容量乘健康值乘时长再除以总电流，乘100后取整
            long total;
            try {
                // For example, capacity 4000, health 0.9, 1 hour and currents summing to 700 give
                // 3600/700 = 5.142857. Times 100 that rounds to 514, which is returned as 5.14.
                total = Math.round(((batteryCapacity) * batteryHealth * runTimeHours) / (cpusUsage + screenUsage + wifiUsage + flashlightUsage + gpsUsage + appUsage) * 100);
            } catch (Exception exception) {
                exception.printStackTrace();
                return 0.0;
            }
            return ((double) total) / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * From KitKat on, a non-zero LOCATION_MODE counts as on and an unreadable setting counts as
     * off. Before KitKat, any non-empty allowed-providers string counts as on.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return mode != 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Returns whether the active network, of any type, is available. It returns false for a null
     * context, a missing ConnectivityManager or no active network.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) return info.isAvailable();
            }
        }
        return false;
    }

}
