/*
 * Sends action 608 with a serials attribute and passes the response on through dispatchResult.
 * Failures also carry the error code, while successes use the overload without it. onResult is
 * left empty, so this class only takes part through onResponse.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayOrderStatusHandler extends BaseHandler {

    public static final String TAG = "PayOrderStatusHandler";

    // action 608 checks the status of the given order serials
    public void queryOrderSerials(String serials){
        Map<String, String> attrs = new HashMap<>();
        attrs.put("serials", serials);
        // The serials string is sent as given, and a null value is stored as-is. The final null
        // argument means no extras Bundle goes with the request.
        sendRequest(608, attrs, null);
    }

    @Override
    public void onResponse(int action, Map<String, String> attrs, Bundle extras, boolean isSuccess, int errorCode, JSONObject jsonResponse, JSONObject errorJson) {
        // Responses for any other action are ignored here.
        if (action == 608){
            if (isSuccess){
                dispatchResult(action, true, attrs, extras, jsonResponse, errorJson);
            } else {
                dispatchResult(action, false, attrs, extras, errorCode, jsonResponse, errorJson);
            }
        }
    }

    @Override
    public void onResult(int action, Map<String, String> attrs, Bundle extras, boolean isSuccess, int errorCode, JSONObject errorJson) {

    }
}
