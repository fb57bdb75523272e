/*
 * Turns a request code into a server call and its reply into one callback. The code picks a path
 * from CMD_FILE_MAP, the params are copied and the common params added, and the HTTPS engine sends
 * them; the body is parsed by JsonResponse, and onResponse passes success, error code and data to
 * the subclass's onResult, which checks the code to know which request answered. Results reach the
 * rest of the SDK process through the runtime's dispatchEvent.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ErrorConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's server requests: a request code names the path (CMD_FILE_MAP), the common
 * params are added, and the reply comes back through onResponse/onResult; handlers tell the rest
 * of the SDK process through its event bus.
 */
public abstract class BaseHandler {
    /**
     * Error code reported when a reply arrives but its body can't be parsed.
     */
    public static final int ERR_PARSE = 10021001;

    public void sendRequest(int code, Map<String, String> params) {
        sendRequest(code, params, null);
    }

    public void sendRequest(int code, Map<String, String> params, Bundle extra) {
        // The default target is the global host on the configured port.
        sendHostRequest(code, ServerEndpoints.GLOBAL_HOST, Constants.HttpsConstants.getPort(), params, extra);
    }

    public void sendHostRequest(final int code, String host, int port, final Map<String, String> params, final Bundle extra) {
        // The code needs an entry in CMD_FILE_MAP to name a path; the same path is also used to
        // parse the reply.
        final String path = Constants.HttpsConstants.CMD_FILE_MAP.get(code);
        SdkRuntime.getInstance().getHttpsEngine().request(host, port, path, withCommonParams(params), extra, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, String body, Bundle replyExtra) {
                JsonResponse reply = JsonResponse.parseData(path, body);
                // An unparseable body is reported as a failure with ERR_PARSE and no data.
                if (reply == null) {
                    onResponse(code, params, extra, false, ERR_PARSE, null, null);
                    return;
                }
                // The error argument carries the server's result object, falling back to the data
                // when there is none.
                onResponse(code, params, extra, reply.isSuccess(), reply.getErrCode(), reply.getData(),
                        reply.getResult() != null ? reply.getResult() : reply.getData());
            }

            @Override
            public void onError(int errCode, Exception reason, Bundle replyExtra) {
                // Every transport failure becomes ERR_NETWORK; the exception itself is not passed
                // on.
                onResponse(code, params, extra, false, ErrorConstants.ERR_NETWORK, null, null);
            }
        });
    }

    /** Sends to a given path; the raw reply goes to the callback. */
    public void sendRequest(int code, String path, Map<String, String> params, Bundle extra, HttpClient.HttpCallback callback) {
        // This overload skips parsing and onResponse: the caller's callback gets the raw reply.
        SdkRuntime.getInstance().getHttpsEngine().request(ServerEndpoints.GLOBAL_HOST, Constants.HttpsConstants.getPort(),
                path, withCommonParams(params), extra, callback);
    }

    private Map<String, String> withCommonParams(Map<String, String> params) {
        // Copying leaves the caller's map untouched, so onResult later sees the params without the
        // common ones.
        Map<String, String> all = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        CommonParamsBuilder builder = SdkRuntime.getInstance().getCommonParamsBuilder();
        // Without a builder only the given params are sent.
        return builder != null ? builder.buildParams(all) : all;
    }

    /**
     * Null values are skipped, so the map never holds a null.
     */
    public void putNotNullParam(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** The reply of a request: data on success; error holds the server's result object. */
    public void onResponse(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data, JSONObject error) {
        // The default drops the error object; a subclass overrides this method when it needs it.
        onResult(code, params, extra, success, errCode, data);
    }

    public abstract void onResult(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data);

    /**
     * This and the three methods below all route to the same dispatchEvent; only the name differs.
     */
    public void notifyResult(int event, Object... args) {
        SdkRuntime.getInstance().dispatchEvent(event, args);
    }

    public void notifyObservers(int event, Object... args) {
        SdkRuntime.getInstance().dispatchEvent(event, args);
    }

    public void notifyUpdate(int event, Object... args) {
        SdkRuntime.getInstance().dispatchEvent(event, args);
    }

    public void dispatchResult(int event, Object... args) {
        SdkRuntime.getInstance().dispatchEvent(event, args);
    }
}
