/*
 * Unpacks raw arguments for update types 325 and 326 into onSuccess and onError hooks that
 * subclasses override; both default to doing nothing.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class BaseUpdateListener extends ActionParser {
    public void onSuccess(int type, Map<String, String> params, JSONObject data, JSONObject result) {

    }

    public void onError(int type, Map<String, String> params, int errcode, JSONObject data, JSONObject result) {

    }

    @Override
    public void onUpdate(int type, Object[] args) {
        if (type == 325
                || type == 326) {
            // Expected order is success flag, request map, error code, data, result. Fewer than
            // five arguments are ignored. On success the map is passed as null.
            if (args == null || args.length < 5) {
                return;
            }
            boolean success = (boolean) args[0];
            if (success) {
                onSuccess(type, null, (JSONObject)args[3], (JSONObject)args[4]);
            } else if (args[1] instanceof Map) {
                onError(type, (Map<String, String>)args[1], (int)args[2], (JSONObject)args[3], (JSONObject)args[4]);
            } else {
                onError(type, null, (int)args[2], (JSONObject)args[3], (JSONObject)args[4]);
            }
        }
    }
}
