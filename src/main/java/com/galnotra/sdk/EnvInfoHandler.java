/*
 * Sends request 319 with the runtime's app info as its parameters. It forwards only the 319 reply
 * through notifyResult, with its success flag, parameters, error code and data, and ignores any
 * other code.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server for the app's version state and terms version (request 319, event 319). */
public class EnvInfoHandler extends BaseHandler {
    public static final int CMD_ENV_INFO = 319;

    public void requestEnvInfo() {
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        sendRequest(CMD_ENV_INFO, params);
    }

    @Override
    public void onResult(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data) {
        if (code == CMD_ENV_INFO) {
            notifyResult(CMD_ENV_INFO, success, params, errCode, data);
        }
    }
}
