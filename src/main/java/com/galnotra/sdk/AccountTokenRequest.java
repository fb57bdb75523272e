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

    public void requestBindToken(String appUid, String appToken) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", SdkRuntime.getInstance().getConfigParms().getAppId());
        params.put("app_uid", appUid);
        params.put("app_token", appToken);
        sendRequest(324, params);
    }

    @Override
    public void onResult(int requestCode, Map<String, String> params, Bundle extras, boolean success, int responseCode, JSONObject errorJson) {
        // Results for any other request code are ignored.
        if (requestCode == 324) {
            notifyResult(requestCode, success, responseCode, params, errorJson);
        }
    }
}
