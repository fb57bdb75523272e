/*
 * Routes code 322 updates to one of two overridable hooks, chosen by the success flag in the
 * payload's first element.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class ResultEventHandler2 extends UpdateDispatcher {
    public void onResult(Map<String, String> params, JSONObject jData) {

    }

    public void onResultWithCode(int code, JSONObject jData, Map<String, String> params) {

    }

    @Override
    public void onUpdate(int code, Object[] s) {
        if (code != 322) return;
        if (s == null) return;
        // Payload layout is {success, error code, params map, JSON data}; on failure the code from
        // element 1 is unboxed into an int.
        if (s.length >= 3) {
            boolean success = (boolean) s[0];
            if (success) {
                onResult((Map<String, String>) s[2], s.length > 3 ? (JSONObject) s[3] : null);
            } else {
                onResultWithCode((Integer) s[1], s.length > 3 ? (JSONObject) s[3] : null, (Map<String, String>) s[2]);
            }
        }
    }
}
