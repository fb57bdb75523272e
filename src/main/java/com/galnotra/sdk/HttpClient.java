/*
 * Builds form-encoded HTTPS POSTs and queues them on the shared Volley queue, then reports the
 * reply or the failure to an HttpCallback along with an extras Bundle. post targets the global
 * host on the request's port, sendRequest accepts any host, and both end in request. Between
 * onDestroy and the next onCreate, every call fails with a network error and nothing is sent.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.core.RequestQueueManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's HTTPS client: form POSTs to the SDK's server (or another host), sent through the
 * shared Volley queue; the reply body reaches the callback on the main thread.
 */
public class HttpClient {
    /**
     * Timeout for the single attempt. Because the retry policy below allows zero retries, a
     * request fails after one 10-second try.
     */
    public static final int TIMEOUT_MS = 10000;
    private static final String TAG = "HttpClient";

    public interface HttpCallback {
        void onSuccess(int statusCode, String body, Bundle extra);

        /** code: the HTTP status, or ErrorConstants.ERR_NETWORK when no reply came. */
        void onError(int code, Exception reason, Bundle extra);
    }

    private volatile boolean alive;

    public void onCreate() {
        alive = true;
    }

    public void onDestroy() {
        alive = false;
    }

    /** A POST to the SDK's own server. */
    public void post(String path, Map<String, String> params, HttpRequest request) {
        // Only the port and the callback are taken from the request object. The path and the
        // params come from the arguments.
        sendRequest(ServerEndpoints.GLOBAL_HOST, request.port, path, params, null, request);
    }

    public void sendRequest(String host, int port, String path, Map<String, String> params, Bundle extra, HttpRequest request) {
        request(host, port, path, params, extra, request.callback);
    }

    public void request(String host, int port, String path, Map<String, String> params, Bundle extra, final HttpCallback callback) {
        // The same Bundle reaches whichever callback fires, so a caller can tag a request and read
        // the tag back. Without one, an empty Bundle is passed.
        final Bundle replyExtra = extra != null ? extra : new Bundle();
        final Map<String, String> body = new HashMap<>();
        if (params != null) {
            // a form carries no null value (device ids may be unknown): such keys are left out
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        }
        Context context = SdkRuntime.getInstance().getContext();
        // This check runs before anything is queued. A stopped client or a missing context
        // therefore calls onError at once, on the caller's thread.
        if (!alive || context == null) {
            if (callback != null) {
                callback.onError(ErrorConstants.ERR_NETWORK, new IllegalStateException("http client not started"), replyExtra);
            }
            return;
        }
        // A one-element array lets the listener read the status that parseNetworkResponse records.
        // Volley parses before it delivers, so onSuccess receives the real code, for example 200.
        final int[] status = {0};
        StringRequest request = new StringRequest(Request.Method.POST, "https://" + host + ":" + port + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(status[0], response, replyExtra);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An HTTP error reply passes its status, for example 500. A timeout or a
                        // lost connection has no networkResponse and reports ERR_NETWORK.
                        int code = error.networkResponse != null ? error.networkResponse.statusCode : ErrorConstants.ERR_NETWORK;
                        if (callback != null) {
                            callback.onError(code, error, replyExtra);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                status[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every POST reaches the server.
        request.setShouldCache(false);
        RequestQueueManager.getInstance(context).addToQueue(request);
    }
}
