/*
 * Posts the SLS token request to one of the configured hosts with Volley and moves on to the next
 * host after an error. urlIndex selects the host from SlsConfigStore's list in buildUrl. The error
 * listener advances it, and hasMoreUrls tells callers whether another host is left. Only one
 * request stays in flight, because each new sendRequest cancels the earlier one by its tag.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galnotra.sdk.logalihelper.logInterface.HttpCallbackListener;

import java.util.HashMap;

import org.json.JSONObject;

public class SlsTokenRequester {
    public static volatile SlsTokenRequester instance;

    /**
     * Index into the SlsConfigStore host list; each failure moves it on, up to the list size, and
     * the next request after every host has failed starts again from the first host.
     */
    public int urlIndex = 0;
    public RequestQueue requestQueue;
    /**
     * Timeout and retry count are used only when shouldRetry is true; otherwise the request keeps
     * Volley's default policy.
     */
    public int timeoutMs = 5000;
    public int retryCount = 1;  // 重试次数（0表示不重试）
    public boolean shouldRetry = false;  // 是否设置重试策略

    public static SlsTokenRequester getInstance() {
        if (instance == null) {
            synchronized (SlsTokenRequester.class) {
                if (instance == null) {
                    instance = new SlsTokenRequester();
                }
            }
        }
        return instance;
    }

    /**
     * 更新远程地址索引
     */
    public void advanceUrlIndex() {
        // Stops at the list size, so with two hosts the index goes 0, 1, 2 and then stays at 2
        // until sendRequest starts a new round.
        if (SlsConfigStore.getInstance().getHosts() == null ||
                urlIndex >= SlsConfigStore.getInstance().getHosts().size()) {
            return;
        }
        urlIndex++;
    }

    public void sendRequest(Context context, HashMap<String, Object> params, HttpCallbackListener listener) {
        if (params == null) return;

        // 1. 请求队列管理
        if (requestQueue == null) {
            // The queue is created once, from the first context passed in, and reused after that.
            requestQueue = Volley.newRequestQueue(context);
        } else {
            System.out.println("=== cancelAll ===");
            // Cancels any earlier request tagged obj; Volley delivers no response for a cancelled
            // request, so that request's listener is never called.
            requestQueue.cancelAll("obj");
        }

        // 2. 构建URL
        if (!hasMoreUrls()) {
            urlIndex = 0;
        }
        String buildUrl = buildUrl();
        System.out.println("=== " + buildUrl);

        // 3. 请求体
        JSONObject jsonRequest = new JSONObject(params);

        // 4. 构建请求
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                buildUrl,
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response with an error field carries no token: it is printed and
                            // fails over like an error response, and initSuccess is not called.
                            if (!TextUtils.isEmpty(response.optString("error"))) {
                                System.out.println(" === err >>> " + response.toString());
                                advanceUrlIndex();
                                if (listener != null) {
                                    listener.initFail();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.initSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The index is advanced before initFail, so a retry started from the
                        // listener already targets the next host.
                        advanceUrlIndex();
                        if (listener != null) {
                            listener.initFail();
                        }
                    }
                }
        );

        // The cancelAll call above matches on this tag.
        request.setTag("obj");

        // 5. 设置重试策略
        if (shouldRetry) {
            // With 5000 ms and a retry count of 1, one extra attempt follows the first, with the
            // timeout grown by the default backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(
                    timeoutMs,
                    retryCount,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            );
            request.setRetryPolicy(policy);
        }

        requestQueue.add(request);
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public String buildUrl() {
        String path = "";
        try {
            // A null or empty host list gives an empty URL.
            if (SlsConfigStore.getInstance().getHosts() != null && SlsConfigStore.getInstance().getHosts().size() > 0) {
                path = SlsConfigStore.getInstance().getHosts().get(urlIndex);
                if (!path.contains("https://") && !path.contains("http://")) {
                    path = "https://" + path;
                }
                path = path + "/api/sdk/sls/token";
            }
        } catch (Exception ignore) {
        }
        // When urlIndex has moved past the end, get throws, the catch leaves path empty, and an
        // empty string is returned.
        return path;
    }

    public boolean hasMoreUrls() {
        // True while urlIndex still points at a host: in a two-host list it is false once two
        // failures have moved the index to 2. Always false for an empty list.
        return SlsConfigStore.getInstance().getHosts() != null && urlIndex < SlsConfigStore.getInstance().getHosts().size();
    }
}
