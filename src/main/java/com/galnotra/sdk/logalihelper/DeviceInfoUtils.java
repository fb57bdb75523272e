package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galnotra.sdk.common.util.DeviceUtils;

/** Device and app facts for the log records; every method accepts a null context. */
public class DeviceInfoUtils {
    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
