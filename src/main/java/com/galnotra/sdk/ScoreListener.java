package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/** Hears the device score reply (event 330: [Boolean ok, Map params, Integer code, JSONObject data]). */
public abstract class ScoreListener extends UpdateDispatcher {
    public abstract void onSuccess(JSONObject data);

    public abstract void onFailure(Map<String, String> params, int errCode);

    @Override
    public void onUpdate(int event, Object[] args) {
        if (event != ScoreRequester.CMD_MOBILE_SCORE || args == null || args.length < 4) {
            return;
        }
        if ((Boolean) args[0]) {
            onSuccess((JSONObject) args[3]);
        } else {
            onFailure((Map<String, String>) args[1], (Integer) args[2]);
        }
    }
}
