/*
 * Reads and removes boolean and long flags in a private SharedPreferences file fetched from the
 * runtime on each call. When no preferences are returned, reads give the caller's default and
 * remove does nothing.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Small flags the SDK keeps on the device (terms shown, versions seen). */
public class LocalFlagStore {
    private static final String NAME = "lilith_sdk_local_flags";

    private static SharedPreferences prefs() {
        return SdkRuntime.getInstance().getPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static void remove(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply returns without waiting for the disk write.
            prefs.edit().remove(key).apply();
        }
    }
}
