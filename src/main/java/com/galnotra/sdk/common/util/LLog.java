package com.galnotra.sdk.common.util;

import android.util.Log;

import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's logger. Plain logs go to logcat; the report forms (re, tr, reportTraceLog...) also go
 * to the SLS log channels as error (level 1), debug (level 2) or trace (level 0) records. Where
 * the channels are not set up (the main process, or before SlsTokenRefresher.configure) the SLS
 * part drops them.
 */
public class LLog {
    private static final String TAG = "LilithSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    /** An error record. */
    public static void re(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        AliLogTrackInteriorManager.getInstance().uploadErrorlog(tag, tag, msg);
    }

    public static void re(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        AliLogTrackInteriorManager.getInstance().uploadErrorlog(tag, tag, msg + " " + Log.getStackTraceString(tr));
    }

    public static void re(String tag, String msg, JSONObject detail) {
        Log.e(tag, msg + " " + detail);
        AliLogTrackInteriorManager.getInstance().uploadErrorlog(tag, tag, msg + " " + detail);
    }

    public static void reportErrorLog(String tag, String msg) {
        re(tag, msg);
    }

    /** A trace record of an event in a module. */
    public static void tr(String event, String module, String content) {
        Log.i(TAG, event + "|" + module + "|" + content);
        AliLogTrackInteriorManager.getInstance().uploadLoginBeforeInteriorLog(event, module, content);
    }

    public static void reportTraceLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void reportTraceLog(String event, String module, String content) {
        tr(event, module, content);
    }

    /** A debug record. */
    public static void reportTraceDebugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        AliLogTrackInteriorManager.getInstance().uploadDebuglog(tag, tag, msg);
    }

    public static void reportAccountTraceLog(String event, String level, String module, Map<String, String> data) {
        Log.i(TAG, event + "|" + level + "|" + module + "|" + data);
        AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(event, level, module, data == null ? null : new HashMap<>(data));
    }

    /** A crash of the game, as an error record with its stack trace. */
    public static void crash(long timeStamp, String tag, Throwable ex) {
        re(tag, "crash at " + timeStamp, ex);
    }
}
