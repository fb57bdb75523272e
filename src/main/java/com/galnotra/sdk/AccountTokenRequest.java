/*
 * Sends the configured app id plus the caller's app uid and token under request code 324. It
 * passes the outcome of that code to listeners through notifyResult, together with the error JSON.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountTokenRequest extends BaseHandler {
    public static final int HANDLER_ID = 41;

    public void requestBindToken(String str, String str2) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", SdkRuntime.getInstance().getConfigParms().getAppId());
        hashMap.put("app_uid", str);
        hashMap.put("app_token", str2);
        sendRequest(324, hashMap);
    }

    @Override
    public void onResult(int requestCode, Map<String, String> params, Bundle extras, boolean success, int responseCode, JSONObject errorJson) {
        // Results for any other request code are ignored.
        if (requestCode == 324) {
            notifyResult(requestCode, Boolean.valueOf(success), Integer.valueOf(responseCode), params, errorJson);
        }
    }
}
