package com.galnotra.sdk.logalihelper;

import android.content.Context;

/** The device id the SLS extra-id report remembers; the same one LogHelperUtils compares it with. */
public class DeviceIdHelper {
    public static String getAndroidId(Context context) {
        return DeviceInfoUtils.getAndroidId(context);
    }
}
