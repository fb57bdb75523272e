/*
 * Gathers device and app facts for log records, turning failures into "", 0 or a fixed fallback
 * rather than throwing. Identifier lookups (android id, MAC, IMEI, ad id) delegate to DeviceUtils.
 * The rest read Build fields, the package manager, resources, system services or a sysfs file.
 * Methods are independent static calls with no shared state, so call order does not matter.
 */
package com.galnotra.sdk.logalihelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galnotra.sdk.common.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/** Device and app facts for the log records; every method accepts a null context. */
public class DeviceInfoUtils {
    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    public static int getVersionCode(Context context) {
        // 0 stands for both a null context and a failed lookup. LogHelperUtils.checkInstallState
        // compares this value with the stored version code, so a failed read there counts as a
        // version change unless 0 was stored.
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

    public static String getAppVersion(Context context) {
        try {
            // A null context throws NullPointerException here, and the catch turns it into "", as
            // it does for a missing package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCarrier(Context context) {
        try {
            return telephony(context).getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** "tablet" on a large screen, else "phone". */
    public static String getDeviceType(Context context) {
        if (context == null) {
            return "";
        }
        // Size buckets are ordered small 1, normal 2, large 3 and xlarge 4, so large and xlarge
        // screens count as tablets. For example, xlarge 4 >= 3 gives "tablet".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    public static String getImei(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getImsi(Context context) {
        try {
            // The permission is checked first, so a denied permission returns "" instead of
            // throwing SecurityException. getSubscriberId's own result, null included, is passed
            // through.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    /** "" where the ad id can't be had (on the main thread, or without Play services). */
    public static String getGoogleAdId(Context context) {
        String id = DeviceUtils.getGoogleAdId(context);
        return id == null ? "" : id;
    }

    public static String getLanguage(Context context) {
        // The context is ignored. The default locale gives language and country joined by a
        // hyphen, e.g. "en-US", or "en-" when the locale has no country.
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getCpuCoreNumber() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public static String getCpuMaxFreq() {
        // The kernel's cpufreq file holds cpu0's maximum frequency in kHz. A missing or unreadable
        // file gives "".
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDensityDpi(Context context) {
        return context == null ? "" : String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** "64" when the process runs 64-bit, else "32". */
    public static String getCpuMode() {
        // This reflects the running process, not the hardware: a 32-bit process on a 64-bit device
        // gives "32".
        return android.os.Process.is64Bit() ? "64" : "32";
    }

    /** Total bytes of the internal storage. */
    public static long getDeviceMemory(Context context) {
        try {
            return Environment.getDataDirectory().getTotalSpace();
        } catch (Exception e) {
            return 0;
        }
    }

    /** "wifi", "mobile", another connection's type name, "none" offline, or "" when unknown. */
    public static String getNetType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                // No active network and a connecting but not yet connected one both count as
                // "none".
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Other types keep the system's type name, lowercased with Locale.US, so "ETHERNET"
            // becomes "ethernet" whatever the device language.
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        // There are no null checks here. Both callers wrap this in try, so a null context or
        // service falls into the caller's catch.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
