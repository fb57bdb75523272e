package com.galnotra.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.util.Pair;

import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.logalihelper.LogHelperUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Facts of the host app, and the SDK's switches: a switch is a resource of the app (bool, string
 * or integer) named by its key.
 */
public class AppUtils {
    public static boolean getConfigValue(Context context, String key, boolean defaultValue) {
        return LogHelperUtils.getBooleanResource(context, key, defaultValue);
    }

    public static <T> T getConfigValue(Context context, String key, Class<T> type, T defaultValue) {
        return LogHelperUtils.getResourceValue(context, key, type, defaultValue);
    }

    public static void putBoolValueToConfig(Context context, Bundle config, String key) {
        config.putBoolean(key, getConfigValue(context, key, false));
    }

    public static String getSDKVersionName(Context context) {
        return LogHelperUtils.getSdkVersionName(context);
    }

    public static int getSDKVersionCode(Context context) {
        return LogHelperUtils.getIntResource(context, "lilith_sdk_version_code", 0);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The launcher activity of the app, or null. */
    public static ActivityInfo getMainActivityInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo;
    }

    public static String getRunningProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static Locale getAppLocale(Context context) {
        return context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * The name (first) and token (second) under which reporter slot `slot` knows the generic event
     * `name`, from the report mapping of the remote config; null when the mapping has none.
     */
    public static Pair<String, String> getRealName(ConfigParmsInfo info, String name, int slot) {
        if (info == null || info.getReportJsonInfo() == null) {
            return null;
        }
        JSONObject entry = info.getReportJsonInfo().getEntry(name, slot);
        return entry == null ? null : new Pair<>(entry.optString("name"), entry.optString("token"));
    }

    /**
     * The app's distribution facts that the ad services' sessions carry: its channel
     * (aos_channel), the device's advertising id (aos_adid) and its game (game_id); null before
     * the SDK has a config.
     */
    public static Map<String, String> getDapInfo(Context context) {
        ConfigParmsInfo info = SdkRuntime.getInstance().getConfigParms();
        if (info == null) {
            return null;
        }
        Map<String, String> dap = new HashMap<>();
        dap.put("aos_channel", info.getChannelId());
        dap.put("aos_adid", DeviceUtils.getGoogleAdId(context));
        dap.put("game_id", info.getGameId());
        return dap;
    }

    /** The id of this installation of the app, made once and kept; null before the SDK starts. */
    public static synchronized String getInstallId() {
        SharedPreferences prefs = SdkRuntime.getInstance().getPreferences("lilith_sdk_install", Context.MODE_PRIVATE);
        if (prefs == null) {
            return null;
        }
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
