/*
 * Holds one Volley RequestQueue for the process, created lazily from the application context on
 * first use.
 */
package com.galnotra.sdk.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {
    public static RequestQueueManager instance = null;
    public static Context appContext = null;

    public RequestQueue requestQueue;

    public RequestQueueManager(Context context) {

        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * The context counts only on the first call; later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }

        return instance;
    }

    /**
     * Stops the queue and drops the reference. The next getRequestQueue builds a fresh queue,
     * which carries none of the finished listeners added to the old one.
     */
    public void release() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    return rewrite(url);
                }
            }));
        }

        return requestQueue;
    }

    public <T> void addToQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * With the system property lilith.server set (e.g. http://127.0.0.1:8080), every request goes
     * to that server instead of the scheme, host and port it names; unset, the URL is unchanged.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("lilith.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
