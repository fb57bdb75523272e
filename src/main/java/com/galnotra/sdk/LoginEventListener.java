/*
 * Adapter that turns UpdateDispatcher's onUpdate(code, args) into typed callbacks. Codes 43 and
 * 316 go to onResponseWithMap, 317 goes to onResponse without the map, and other codes are
 * dropped. Subclasses override the empty hooks.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class LoginEventListener extends UpdateDispatcher {

    public void onResponseWithMap(boolean success, int errCode, Map<String, String> map, JSONObject filterResult) {
    }

    public void onResponse(boolean success, int errCode, JSONObject filterResult) {
    }

    @Override
    public void onUpdate(int code, Object[] args) {
        // args must hold success, error code, map and result, in that order; with fewer than four
        // entries the update is dropped.
        if (args == null || args.length < 4)
            return;
        switch (code) {
        case 43:
        case 316:
            onResponseWithMap((Boolean) args[0], (Integer) args[1], (Map<String, String>) args[2],
                    (JSONObject) args[3]);
            break;
        case 317:
            onResponse((Boolean) args[0], (Integer) args[1], (JSONObject) args[3]);
            break;
        default:
            break;
        }
    }

}
