package com.galnotra.sdk.core;

import android.content.Context;

import com.galnotra.sdk.common.util.AppUtils;

/** The SDK's switches, read from the app's resources by name. */
public class SettingsStore {
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return AppUtils.getConfigValue(context, key, defaultValue);
    }
}
