/*
 * Keeps objects by key in SharedPrefsStore's shared instance: get reads one back, put stores one,
 * and saveCache is put with its arguments in another order.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.io.Serializable;

/** Objects kept across restarts, in SharedPrefsStore's serialized store. */
public class ParkWayCache {
    public static Object get(Context context, String key) {
        return SharedPrefsStore.getInstance().getObject(key);
    }

    public static void put(Context context, String key, Object value) {
        SharedPrefsStore.getInstance();
        SharedPrefsStore.putObject(key, value);
    }

    public static void saveCache(Context context, Serializable value, String key) {
        put(context, key, value);
    }
}
