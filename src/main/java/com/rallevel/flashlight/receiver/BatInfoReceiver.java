/*
 * Receives battery-change broadcasts and passes level and scale to a listener, and offers static
 * helpers that estimate running time. estimateBatteryDrain reads per-component current figures
 * from the hidden PowerProfile class through reflection, adds a weight from running processes, and
 * divides usable capacity by the total. Usable capacity is the rated capacity scaled by a health
 * ratio cached in batteryHealth. That ratio is read from the kernel power-supply file or, failing
 * that, guessed from the age of the oldest entry in shared storage via getHealthAfterAge. Network
 * and location checks decide whether wifi and GPS draw are counted.
 */
package com.rallevel.flashlight.receiver;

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

import com.rallevel.flashlight.util.App;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 电池信息广播
 */
public class BatInfoReceiver extends BroadcastReceiver {

    private BatteryListener listener;
    /**
     * Cached health ratio, where 0 means not yet computed; once set, every later estimate in the
     * process reuses it.
     */
    protected static double batteryHealth;

    public BatInfoReceiver(BatteryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            //得到电量相关信息
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Missing extras default to level 0 and scale 100. The listener gets both values
            // widened to double, so it can compute level / scale itself.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            listener.onLevelChanged(level, scale);
        }
    }

    //电池状态
    public interface BatteryListener {
        void onLevelChanged(double level, double scale);
    }

    //获取到设备耗电信息
    @SuppressLint("PrivateApi")
    public static double estimateBatteryDrain(Context context, double drainHour) {
        // Any reflection failure, such as a missing method or a result that is not a Double, is
        // caught at the end and the method returns 0.
        try {
            // 获取 PowerProfile 类
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");

            // 创建 PowerProfile 实例
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);

            //电池容量 单位mAh
            double batteryCapacity = (double) powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfile);
            //cpu正常工作时，每小时耗电量，单位mAh
            double cpuAActive = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfile, "cpu.active");
            //屏幕点亮时，一小时需要的mah
            double screenActive = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfile, "screen.on");
            //网络可用时按wifi打开计算耗电量，单位mAh
            double deviceActive = 0;
            // Wifi draw is added only when a network is available; otherwise it stays 0.
            if (isNetworkConnected(context)) {
                deviceActive = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfile, "wifi.on");
            }
            //闪光灯点亮时，一小时需要的mah，取不到时按120计算
            double flashlightActive = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfile, "camera.flashlight");
            if (flashlightActive == 0) {
                flashlightActive = 120;
            }
            double gpsActive = 0;
            if (isLocationEnabled(context)) {
                //GPS工作时，一小时需要的mAh
                gpsActive = (double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfile, "gps.on");
            }
            //根据运行中进程的重要性估算应用耗电因子
            double appActive = 0;
            // The process list is cached in App.runningAppProcesses and queried again only when
            // that list is null or empty.
            if (null == App.runningAppProcesses || App.runningAppProcesses.size() == 0) {
                //系统服务，获取所有在运行的app进程。
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    App.runningAppProcesses = activityManager.getRunningAppProcesses();
                }
            }
            if (null != App.runningAppProcesses) {
                // Fewer than 5 processes gives a flat weight of 150. Otherwise each process adds 1
                // to 5 by importance, and other importance values add nothing; for example, 2
                // foreground, 1 visible and 10 background processes give 2*2 + 4 + 10 = 18.
                if (App.runningAppProcesses.size() < 5) {
                    appActive = 150;
                } else {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcess : App.runningAppProcesses) {
                        if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            //前台应用
                            appActive += 2.0D;
                        } else if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            //可见应用
                            appActive += 4.0D;
                        } else if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                            //服务进程
                            appActive += 3.0D;
                        } else if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE || runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26) {
                            //可以察觉的（新旧系统的取值）
                            appActive += 5.0D;
                        } else if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                            appActive += 1.0D;
                        }
                    }
                }
            }
            // Health is computed once and then kept, so later calls skip the file reads.
            if (batteryHealth == 0d) {
                try {
                    if (new File("/sys/class/power_supply/battery/uevent").exists()) {
                        Properties prop = new Properties();
                        // The uevent file holds KEY=VALUE lines, which Properties can load
                        // directly.
                        FileInputStream fis = new FileInputStream("/sys/class/power_supply/battery/uevent");
                        prop.load(fis);
                        fis.close();
                        //实际满电容量与设计满电容量
                        String realContent = prop.getProperty("POWER_SUPPLY_CHARGE_FULL");
                        String designContent = prop.getProperty("POWER_SUPPLY_CHARGE_FULL_DESIGN");
                        //计算电池健康度
                        if (!TextUtils.isEmpty(realContent) && !TextUtils.isEmpty(designContent)) {
                            // Health is actual full charge over design full charge, e.g. 2700 /
                            // 3000 = 0.9. Missing values, or any read or parse error, fall back to
                            // the storage-age estimate.
                            batteryHealth = Double.parseDouble(realContent) / Double.parseDouble(designContent);
                        } else {
                            batteryHealth = estimateHealthFromFiles();
                        }
                    } else {
                        batteryHealth = estimateHealthFromFiles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    batteryHealth = estimateHealthFromFiles();
                }
            }

            // Multiplies capacity, health and drainHour, divides by the summed draw, and rounds to
            // two decimals by multiplying by 100, rounding and dividing back. With 3000 mAh,
            // health 0.9, drainHour 1 and a total draw of 600 (e.g. 200 cpu, 250 screen, 120
            // flashlight, 30 apps), the result is 2700 / 600 = 4.5.
            return (double) Math.round(batteryCapacity * batteryHealth * drainHour / (cpuAActive + screenActive + deviceActive + flashlightActive + gpsActive + appActive) * 100) / 100D;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 通过存储目录中最早的文件修改时间大致预估手机使用时长，进而估算电池健康度
     */
    public static double estimateHealthFromFiles() {
        // If the storage directory is missing, remaining stays 1 and health comes out as 1.0.
        double remaining = 1;
        File file = new File("/storage/emulated/0/");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // Starts at the current time, so with no usable entry the age comes out near 0 and
            // health near full.
            long mostRecent = System.currentTimeMillis();
            if (files != null && files.length > 0) {
                for (File timeFile : files) {
                    long lastModified = timeFile.lastModified();
                    // Keeps the earliest modification time. It ignores stamps within 20 years of
                    // the epoch, such as the 0 returned when a time cannot be read.
                    if (lastModified > 20 * 365 * 24 * 60 * 60 * 1000L && lastModified < mostRecent) {
                        mostRecent = lastModified;
                    }
                }
            }

            int SDK_INT = Build.VERSION.SDK_INT;
            if (SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Age is in units of 1000 seconds, i.e. milliseconds divided by 1,000,000. The
                // curve is chosen by SDK level: -1 below Lollipop, 0 (the default curve) up to
                // before Oreo, and 1 from Oreo on.
                remaining = getHealthAfterAge((System.currentTimeMillis() - mostRecent) / 1000000, -1);
            } else if (SDK_INT < Build.VERSION_CODES.O) {
                remaining = getHealthAfterAge((System.currentTimeMillis() - mostRecent) / 1000000, 0);
            } else {
                remaining = getHealthAfterAge((System.currentTimeMillis() - mostRecent) / 1000000, 1);
            }

            if (remaining < 0) {
                remaining = 1;
            }
        }
        // The result maps remaining from 0..1 onto 0.75..1.0. For example, remaining = 0.96 gives 0.99.
        return 0.75 + remaining / 4;
    }

    /**
     * 根据使用时长估算电池剩余容量比例，每段约半年
     *
     * @param age  使用时长，单位为1000秒
     * @param type -1、1 及其他值分别对应不同的损耗曲线
     * @return 电池剩余容量比例
     */
    public static double getHealthAfterAge(long age, int type) {
        // Each segment spans 15768 units, which is 15,768,000 seconds or about half a year, and
        // drops linearly by its own amount; curve -1 falls fastest and curve 1 slowest. The final
        // branch falls to 0 over ten segments' length (157680) and keeps going below 0 after that.
        // With type 1 and age 20000: 0.98 - (20000 - 15768) * 0.03 / 15768 ≈ 0.972.
        switch (type) {
            case -1:
                if (age < 15768L) {
                    return 1.0 - age * 0.04 / 15768.0;
                } else if (age < 31536L) {
                    return 0.96 - (age - 15768L) * 0.05 / 15768.0;
                } else if (age < 47304L) {
                    return 0.91 - (age - 31536L) * 0.06 / 15768.0;
                } else if (age < 63072L) {
                    return 0.85 - (age - 47304L) * 0.07 / 15768.0;
                } else if (age < 78840L) {
                    return 0.78 - (age - 63072L) * 0.07 / 15768.0;
                } else if (age < 94608L) {
                    return 0.71 - (age - 78840L) * 0.09 / 15768.0;
                } else if (age < 110376L) {
                    return 0.62 - (age - 94608L) * 0.08 / 15768.0;
                } else if (age < 126144L) {
                    return 0.54 - (age - 110376L) * 0.09 / 15768.0;
                } else {
                    return 0.43 - (age - 126144L) * 0.43 / 157680.0;
                }
            case 1:
                if (age < 15768L) {
                    return 1.0 - age * 0.02 / 15768.0;
                } else if (age < 31536L) {
                    return 0.98 - (age - 15768L) * 0.03 / 15768.0;
                } else if (age < 47304L) {
                    return 0.95 - (age - 31536L) * 0.04 / 15768.0;
                } else if (age < 63072L) {
                    return 0.91 - (age - 47304L) * 0.05 / 15768.0;
                } else if (age < 78840L) {
                    return 0.86 - (age - 63072L) * 0.06 / 15768.0;
                } else if (age < 94608L) {
                    return 0.8 - (age - 78840L) * 0.07 / 15768.0;
                } else if (age < 110376L) {
                    return 0.73 - (age - 94608L) * 0.08 / 15768.0;
                } else if (age < 126144L) {
                    return 0.65 - (age - 110376L) * 0.09 / 15768.0;
                } else {
                    return 0.56 - (age - 126144L) * 0.56 / 157680.0;
                }
            default:
                if (age < 15768L) {
                    return 1.0 - age * 0.03 / 15768.0;
                } else if (age < 31536L) {
                    return 0.97 - (age - 15768L) * 0.04 / 15768.0;
                } else if (age < 47304L) {
                    return 0.93 - (age - 31536L) * 0.05 / 15768.0;
                } else if (age < 63072L) {
                    return 0.88 - (age - 47304L) * 0.06 / 15768.0;
                } else if (age < 78840L) {
                    return 0.82 - (age - 63072L) * 0.07 / 15768.0;
                } else if (age < 94608L) {
                    return 0.75 - (age - 78840L) * 0.08 / 15768.0;
                } else if (age < 110376L) {
                    return 0.67 - (age - 94608L) * 0.09 / 15768.0;
                } else if (age < 126144L) {
                    return 0.59 - (age - 110376L) * 0.1 / 15768.0;
                } else {
                    return 0.49 - (age - 126144L) * 0.49 / 157680.0;
                }
        }
    }

    /**
     * 检查当前是否有可用网络
     *
     * @return true or false
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing connectivity service or no active network all give false.
        if (context != null) {
            // 获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * 检查定位服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode;
        String locationProviders;
        // From KitKat on, the location mode setting is read, and a failed read counts as disabled.
        // Older versions treat any non-empty list of allowed providers as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
