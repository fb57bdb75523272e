package com.galnotra.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galnotra.sdk.GoogleAdIdHelper;
import com.galnotra.sdk.logalihelper.LogHelperUtils;

/** Identifiers and facts of the device; each returns "" (or null for the ad id) when unknown. */
public class DeviceUtils {
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Google advertising id; null when it can't be had (it can't be asked on the main thread). */
    public static String getGoogleAdId(Context context) {
        try {
            GoogleAdIdHelper.AdIdInfo info = GoogleAdIdHelper.fetchAdInfo(context);
            return info == null ? null : info.getAdvertisingId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI; "" without READ_PHONE_STATE or where the system refuses it. */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String retrieveDeviceAbi() {
        return LogHelperUtils.getDeviceAbi();
    }
}
