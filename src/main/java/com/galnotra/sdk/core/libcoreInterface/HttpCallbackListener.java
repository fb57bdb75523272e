package com.galnotra.sdk.core.libcoreInterface;

import org.json.JSONObject;

/** Result of one JSON request made through HttpRequestHelper. */
public interface HttpCallbackListener {
    void success(JSONObject response);

    void fail(String errCode);
}
