/*
 * Serves the device score either from a reply the caller already holds or by sending request 330.
 * Both paths end in notifyResult with code 330 and the same argument order, so a ScoreListener
 * unpacks either one the same way.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

/** Asks the server for the device's score (request 330), or answers from the cached reply. */
public class ScoreRequester extends BaseHandler {
    public static final int CMD_MOBILE_SCORE = 330;

    public void requestMobileScore(Map<String, String> params, Bundle extra, boolean shouldRequest, JSONObject cached) {
        // The cached reply is used only when the caller asks not to refresh and one exists. With
        // shouldRequest false but cached null, the request still goes out. A cached answer always
        // reports success with error code 0.
        if (!shouldRequest && cached != null) {
            notifyResult(CMD_MOBILE_SCORE, true, params, 0, cached);
            return;
        }
        sendRequest(CMD_MOBILE_SCORE, params, extra);
    }

    @Override
    public void onResult(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data) {
        if (code == CMD_MOBILE_SCORE) {
            notifyResult(CMD_MOBILE_SCORE, success, params, errCode, data);
        }
    }
}
