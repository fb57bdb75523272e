package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the Steam login URL reply (event 338: [Boolean ok, Integer code, Map params, JSONObject
 * data]) and hands it to onSuccess or onFail.
 */
public class EventDataDispatcher extends UpdateDispatcher {
    public void onFail(Map<String, String> params, int code) {
    }

    public void onSuccess(Map<String, String> params, JSONObject data) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int event, Object[] args) {
        if (event != SteamLoginModule.CMD_STEAM_LOGIN_URL || args == null || args.length < 4) {
            return;
        }
        if ((Boolean) args[0]) {
            onSuccess((Map<String, String>) args[2], (JSONObject) args[3]);
        } else {
            onFail((Map<String, String>) args[2], (Integer) args[1]);
        }
    }
}
