package com.galnotra.sdk.logalihelper.logInterface;

import org.json.JSONObject;

/** The answer of the SLS token request. */
public interface HttpCallbackListener {
    void initSuccess(JSONObject response);

    void initFail();
}
