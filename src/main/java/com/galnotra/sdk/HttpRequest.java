package com.galnotra.sdk;

import java.util.Map;

/** One request to the SDK's server: where it goes, what it carries and who hears the reply. */
public class HttpRequest {
    public final HttpClient.HttpCallback callback;
    public final int port;
    public final String path;
    public final Map<String, String> params;

    public HttpRequest(HttpClient.HttpCallback callback, int port, String path, Map<String, String> params) {
        this.callback = callback;
        this.port = port;
        this.path = path;
        this.params = params;
    }
}
