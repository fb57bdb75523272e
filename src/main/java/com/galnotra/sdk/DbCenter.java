/*
 * Caches one SQLiteOpenHelper per integer id, creating it on first request and closing every
 * cached helper on destroy.
 */
package com.galnotra.sdk;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK process's databases, one helper per id, opened on first use. */
public class DbCenter {
    private final Map<Integer, SQLiteOpenHelper> helpers = new ConcurrentHashMap<>();

    public void onCreate() {
    }

    public void onDestroy() {
        for (SQLiteOpenHelper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
    }

    /**
     * Synchronized so two callers asking for the same id cannot both create a helper. An id that
     * createHelper rejects returns null and is not stored, so it is tried again on every call.
     */
    public synchronized SQLiteOpenHelper getDbHelper(int id) {
        SQLiteOpenHelper helper = helpers.get(id);
        if (helper == null) {
            helper = createHelper(id);
            if (helper != null) {
                helpers.put(id, helper);
            }
        }
        return helper;
    }

    private static SQLiteOpenHelper createHelper(int id) {
        return id == 0 ? new AccountManager(SdkRuntime.getInstance().getContext()) : null;
    }
}
