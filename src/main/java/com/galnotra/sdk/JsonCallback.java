package com.galnotra.sdk;

import org.json.JSONObject;

/** Hears the third-party user info reply (event 336: [Boolean ok, Integer code, JSONObject data]). */
public abstract class JsonCallback extends UpdateDispatcher {
    public abstract void onSuccess(JSONObject data);

    public abstract void onFailure();

    @Override
    public void onUpdate(int event, Object[] args) {
        if (event != ThirdUserInfoRequester.CMD_THIRD_USER_INFO || args == null || args.length < 3) {
            return;
        }
        if ((Boolean) args[0]) {
            onSuccess((JSONObject) args[2]);
        } else {
            onFailure();
        }
    }
}
