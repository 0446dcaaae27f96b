/*
 * Checks the app at run time: verifySignature ends the process when the signature string from
 * DensityUtil differs from a fixed value, and isDebuggable reports whether the debuggable flag is
 * set.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppIntegrityChecker {

    /**
     * 校验签名
     */
    public static void verifySignature(Context context) {
        String sn = DensityUtil.getSignature(context);

        if (!sn.equals("Dklb295gogyFVPaABDwHTA==")) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * APP 不要被调试
     */
    public static boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
