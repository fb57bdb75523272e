/*
 * Sends requests for commands 333, 334 and 335 and passes their responses on to observers. Each
 * request method looks up the command's path in CMD_FILE_MAP and sends only when a callback is
 * given. onResult forwards results for these three commands and drops all others.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

import org.json.JSONObject;

public class CommandRequestManager extends BaseHandler {

    @Override
    public void onResult(int cmd, Map<String, String> data, Bundle extras, boolean isSuccess, int code, JSONObject json) {
        if (cmd == 333
                || cmd == 334
                || cmd == 335
        ) {
            notifyObservers(cmd, isSuccess, data, code, json);
        }
    }

    /**
     * request 333
     *
     * @param params
     * @param callback
     */
    public void requestCommand333(Map<String, String> params, HttpClient.HttpCallback callback) {
        if (callback != null) {
            // A null callback means no request is sent at all, and no error is reported.
            sendRequest(333, Constants.HttpsConstants.CMD_FILE_MAP.get(333), params, null, callback);
        }
    }

    /**
     * request 334
     *
     * @param params
     * @param callback
     */
    public void requestCommand334(Map<String, String> params, HttpClient.HttpCallback callback) {
        if (callback != null) {
            sendRequest(334, Constants.HttpsConstants.CMD_FILE_MAP.get(334), params, null, callback);
        }
    }

    /**
     * request 335
     *
     * @param params
     * @param callback
     */
    public void requestCommand335(Map<String, String> params, HttpClient.HttpCallback callback) {
        if (callback != null) {
            sendRequest(335, Constants.HttpsConstants.CMD_FILE_MAP.get(335), params, null, callback);
        }
    }
}
