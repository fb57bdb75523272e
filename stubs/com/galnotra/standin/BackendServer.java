/*
 * Stand-in for the SDK's own backend server (not rebuilt): a small HTTP server on 127.0.0.1 that
 * answers the paths the SDK sends, computing each reply from the request and from the state it
 * keeps (environments, accounts...). The SDK's HTTP reaches it when the system property
 * lilith.server holds its base URL (see RequestQueueManager). Areas add their paths with route().
 */
package com.galnotra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    /** One request: its path, its parameters (query and form body) and its raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;
        /** The address the request came from. */
        public String remote;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    /** The answer of a path: a status and a JSON body. */
    public static class Reply {
        public final int status;
        public final String body;
        /** A binary body (a PNG) sent instead of body when set. */
        public byte[] bytes;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** The accounts this server knows. */
    public final Accounts accounts = new Accounts();
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final AtomicInteger failNext = new AtomicInteger();
    private final Map<String, JSONObject[]> environments = new ConcurrentHashMap<>();
    private volatile long termsVersion = 0;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        prefixRoute("/park/parkway/", this::parkWay);
        route("/v2/api/sdk/env/info", request -> ok(new JSONObject().put("upgrade", false).put("notify", false)
                .put("is_code_necessary", false).put("eula_version", termsVersion)));
        OtherRoutes.install(this);
        PayRoutes.install(this);
        AccountRoutes.install(this);
        LogRoutes.install(this);
        BindingRoutes.install(this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void prefixRoute(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** The next n requests are answered with 500, as a host that is down would be. */
    public void failNext(int n) {
        failNext.set(n);
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** An environment's park way config (`<env>.json`) and report mapping (`<env>_report.json`). */
    public void putEnvironment(String envId, JSONObject config, JSONObject report) {
        environments.put(envId, new JSONObject[]{config, report});
    }

    /** The version of the terms that the env info reply names. */
    public void setTermsVersion(long version) {
        termsVersion = version;
    }

    public static Reply ok(JSONObject data) throws Exception {
        return new Reply(200, new JSONObject().put("result", new JSONObject().put("code", 0).put("msg", ""))
                .put("data", data).toString());
    }

    public static Reply fail(int code, String msg) throws Exception {
        return new Reply(200, new JSONObject().put("result", new JSONObject().put("code", code).put("msg", msg)).toString());
    }

    private Reply parkWay(Request request) {
        String name = request.path.substring("/park/parkway/".length());
        if (!name.endsWith(".json")) {
            return new Reply(404, "{}");
        }
        String envId = name.substring(0, name.length() - ".json".length());
        boolean report = envId.endsWith("_report");
        JSONObject[] environment = environments.get(report ? envId.substring(0, envId.length() - "_report".length()) : envId);
        if (environment == null) {
            return new Reply(404, "{}");
        }
        return new Reply(200, environment[report ? 1 : 0].toString());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(body, params);
        }
        Request request = new Request(path, params, body);
        request.remote = exchange.getRemoteAddress().getAddress().getHostAddress();
        requests.add(request);
        Reply reply;
        if (failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            reply = new Reply(500, "{}");
        } else {
            Route route = routes.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> entry : prefixRoutes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        route = entry.getValue();
                    }
                }
            }
            try {
                reply = route == null ? new Reply(404, "{}") : route.handle(request);
            } catch (Exception e) {
                reply = new Reply(500, "{}");
            }
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void decode(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
