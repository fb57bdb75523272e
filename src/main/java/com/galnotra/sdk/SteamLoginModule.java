/*
 * Sends request 338 carrying only the app info that SdkRuntime puts into the params. The server's
 * reply for that code is passed on unchanged through notifyResult, and replies for other codes are
 * ignored.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Handler 29: asks the server for the page where the player signs in with Steam (request 338). */
public class SteamLoginModule extends BaseHandler {
    public static final int HANDLER_ID = 29;
    public static final int CMD_STEAM_LOGIN_URL = 338;

    public void requestLoginUrl() {
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        sendRequest(CMD_STEAM_LOGIN_URL, params);
    }

    @Override
    public void onResult(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data) {
        if (code == CMD_STEAM_LOGIN_URL) {
            notifyResult(code, success, errCode, params, data);
        }
    }
}
