/*
 * These tests run the log layer's token refresh and upload path end to end against in-process HTTP
 * servers on the loopback address. Each Server plays both the token service and the log-store
 * endpoint. configure hands the refresher the servers' URLs in failover order. Each test then
 * polls, pumping the Robolectric main looper, until records show up under a log-store name in some
 * server's logs map. reset runs around every test, stopping servers and threads and nulling the
 * layer's static singletons, so no scheduled refresh or cached client carries over into the next
 * test.
 */
package com.galnotra.sdk.logalihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The SLS log layer against a token service and an ingest endpoint on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlsLogTest {
    /** Token service (refusing with 500 when asked, or answering errorReply) and ingest endpoint that wants the token it issued. */
    static class Server {
        /**
         * Bound to port 0 so the OS picks a free port; url() reads the actual port back.
         */
        final HttpServer http;
        /**
         * Volatile because the test thread sets it while the server's handler thread reads it.
         * When non-null, it replaces the whole token body but keeps the status that failTokens
         * chose.
         */
        volatile String errorReply;
        /**
         * Every parsed token request body, in arrival order. Copy-on-write because handler threads
         * append while the test thread reads the size.
         */
        final List<JSONObject> tokenRequests = new CopyOnWriteArrayList<>();
        /**
         * Records grouped by log-store name, which is taken from the request path. A POST to
         * /logstores/errors files its records under "errors".
         */
        final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<>();

        /**
         * With failTokens true, every token request is answered with 500, whatever the body.
         */
        Server(boolean failTokens) throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/api/sdk/sls/token", ex -> {
                // The request is recorded before the reply, so a refused request still counts in
                // the failover assertions.
                tokenRequests.add(body(ex));
                String url = url();
                // The default reply names this same server as the upload endpoint, so uploads made
                // with its token land in its own logs map.
                reply(ex, failTokens ? 500 : 200, errorReply != null ? errorReply : "{\"accessKeyId\":\"ak\",\"accessKeySecret\":\"sk\",\"securityToken\":\"st\","
                        + "\"expedite_endpoint\":\"" + url + "\",\"project\":\"p\",\"logstore\":\"common\",\"sdk_error_logstore\":\"errors\","
                        + "\"project_game\":\"pg\",\"logstore_game\":\"game\",\"expiration_seconds\":\"3600\"}");
            });
            http.createContext("/logstores/", ex -> {
                // Only the securityToken "st" from the default token reply is accepted. An upload
                // sent before any token reply was applied gets 401 and leaves no record.
                if (!"st".equals(ex.getRequestHeaders().getFirst("x-log-securitytoken"))) {
                    reply(ex, 401, "{}");
                    return;
                }
                // Everything after the prefix is the store name; for example, /logstores/common
                // gives "common".
                String store = ex.getRequestURI().getPath().substring("/logstores/".length());
                JSONArray records = body(ex).optJSONArray("logs");
                for (int i = 0; i < records.length(); i++) {
                    // The list for a store is created on its first record, so a store that never
                    // received anything has no key at all.
                    logs.computeIfAbsent(store, k -> new CopyOnWriteArrayList<>()).add(records.optJSONObject(i));
                }
                reply(ex, 200, "{}");
            });
            http.start();
        }

        String url() {
            return "http://127.0.0.1:" + http.getAddress().getPort();
        }

        /**
         * Filters one store's records by event_name. An unknown store yields an empty list, never
         * null.
         */
        List<JSONObject> events(String store, String eventName) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject record : logs.getOrDefault(store, new ArrayList<>())) {
                if (eventName.equals(record.optString("event_name"))) {
                    found.add(record);
                }
            }
            return found;
        }

        /**
         * An empty or non-JSON body becomes an empty object, so a bad request does not throw
         * inside the handler.
         */
        static JSONObject body(HttpExchange ex) {
            try {
                return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /**
         * The UTF-8 byte count, not the character count, is sent as the fixed length, and the
         * headers must go out before the body is written.
         */
        static void reply(HttpExchange ex, int status, String text) throws java.io.IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Server> servers = new ArrayList<>();

    /**
     * Runs both before and after each test, so a test starts clean even if the previous one failed
     * partway.
     */
    @Before
    @After
    public void reset() {
        for (Server server : servers) {
            server.http.stop(0);
        }
        if (SlsTokenScheduler.instance != null && SlsTokenScheduler.instance.executor != null) {
            // The executor is shut down before its holder is nulled; otherwise a pending refresh
            // could fire against a later test's servers.
            SlsTokenScheduler.instance.executor.shutdownNow();
        }
        if (SlsTokenRequester.instance != null && SlsTokenRequester.instance.requestQueue != null) {
            // The request queue is stopped for the same reason before the requester is dropped.
            SlsTokenRequester.instance.requestQueue.stop();
        }
        SlsTokenScheduler.instance = null;
        SlsTokenRequester.instance = null;
        SlsTokenRefresher.instance = null;
        SlsConfigStore.instance = null;
        AliLogerLocalParmsCenter.sInstance = null;
        AliLogerLocalParmsCenter.logInteriorErrorLogClient = null;
        AliLogerLocalParmsCenter.logClientExpedited = null;
        AliLogerLocalParmsCenter.logCPLogClient = null;
        AliLogerLocalParmsCenter.logGameLogClient = null;
        AliLogParams.instance = null;
        LogConfigSettingHelper.sInstance = null;
    }

    private Server server(boolean failTokens) throws Exception {
        Server server = new Server(failTokens);
        servers.add(server);
        return server;
    }

    private void configure(Server... hosts) {
        List<String> urls = new ArrayList<>();
        for (Server host : hosts) {
            urls.add(host.url());
        }
        // "7", "app1" and "ch1" are the values the first test expects back as env_id, app_id and
        // channel_id.
        SlsTokenRefresher.getInstance().configure(context, urls, "7", "app1", "ch1", "sig", "en", "1.0", "proj", "", "", false);
    }

    /**
     * Polls for up to 20 s. Each round advances the main looper by 100 ms of virtual time so
     * posted callbacks run, then sleeps 50 ms of real time so the HTTP threads can make progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Runs in 100 ms steps, so pause(1500) takes 15 rounds. It gives an unwanted record time to
     * arrive before the test asserts that it did not.
     */
    private static void pause(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** LLog's report forms reach the error logstore once the producer's first failed send has fetched a token. */
    @Test
    public void llogReportsReachSlsAfterTokenFetch() throws Exception {
        Server server = server(false);
        configure(server);

        LLog.re("pay_fail", "order 1 failed");
        LLog.reportTraceDebugLog("pay_debug", "query");
        LLog.tr("login_start", "login", "login_type=1");

        // Three records are expected, one per call above, all in the "errors" store.
        await(() -> server.logs.getOrDefault("errors", new ArrayList<>()).size() >= 3);
        JSONObject token = server.tokenRequests.get(0);
        assertEquals("app1", token.getString("app_id"));
        assertEquals("ch1", token.getString("channel_id"));
        // The sign is checked only for its form: 32 upper-case hex digits.
        assertTrue(token.getString("sign").matches("[0-9A-F]{32}"));
        JSONObject error = server.events("errors", "pay_fail").get(0);
        // Levels as asserted: 1 for LLog.re, 2 for reportTraceDebugLog and 0 for LLog.tr.
        assertEquals("1", error.getString("log_level"));
        assertTrue(error.getString("custom_content").contains("order 1 failed"));
        assertEquals("app1", error.getString("app_id"));
        assertEquals("7", error.getString("env_id"));
        assertEquals("2", server.events("errors", "pay_debug").get(0).getString("log_level"));
        JSONObject trace = server.events("errors", "login_start").get(0);
        assertEquals("0", trace.getString("log_level"));
        assertEquals("login", trace.getString("event_module_tag"));
    }

    /** A host whose token request fails, or whose reply carries an error, hands over to the next host, whose token is then used. */
    @Test
    public void tokenFailsOverToNextHost() throws Exception {
        Server bad = server(true);
        Server refusing = server(false);
        // This host answers 200 but with an error body instead of credentials, so a success status
        // alone is not enough to stop the failover.
        refusing.errorReply = "{\"error\":\"busy\"}";
        Server good = server(false);
        configure(bad, refusing, good);

        SlsTokenRefresher.getInstance().startRefresh(context);

        // An install record in good's "common" store shows that good's token was the one applied.
        await(() -> !good.events("common", "lilith_install").isEmpty());
        // One request per host means a failing host is passed over, not retried, before the next
        // one is tried.
        assertEquals(1, bad.tokenRequests.size());
        assertEquals(1, refusing.tokenRequests.size());
        assertEquals(1, good.tokenRequests.size());
    }

    /** Once every host has failed, the next refresh starts again from the first host. */
    @Test
    public void refreshAfterEveryHostFailedStartsOver() throws Exception {
        Server server = server(false);
        server.errorReply = "{\"error\":\"busy\"}";
        configure(server);
        SlsTokenRefresher.getInstance().startRefresh(context);
        // With a single host, an index of 1 means the refresher has stepped past every host.
        await(() -> SlsTokenRequester.getInstance().urlIndex == 1);

        server.errorReply = null;
        // This refresh can only succeed if it starts again at index 0, the single host.
        SlsTokenRefresher.getInstance().startRefresh(context);
        await(() -> !server.events("common", "lilith_install").isEmpty());
    }

    /** The install event goes out after the first token, not after later ones, and again for a new version. */
    @Test
    public void installReportedOncePerVersion() throws Exception {
        Server server = server(false);
        configure(server);
        SlsTokenRefresher.getInstance().startRefresh(context);
        await(() -> server.events("common", "lilith_install").size() == 1);
        // Waits for the stored version key before refreshing again, so the second refresh sees the
        // recorded version.
        await(() -> context.getSharedPreferences(context.getPackageName() + ".lilith.loggerali.install", 0)
                .contains("lilith_loggerali_version_code"));

        SlsTokenRefresher.getInstance().startRefresh(context);
        await(() -> server.tokenRequests.size() == 2);
        // Leaves 1.5 s for a second install record to appear before asserting that none did.
        pause(1500);
        assertEquals(1, server.events("common", "lilith_install").size());

        // Raising the installed versionCode to 42 makes the stored version stale, so the next
        // token brings a fresh install record.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 42;
        SlsTokenRefresher.getInstance().startRefresh(context);
        await(() -> server.events("common", "lilith_install").size() == 2);
    }

    /** The ad-id report goes out once per Android id: the id stored on success is the one the gate compares. */
    @Test
    public void extraIdReportedOncePerAndroidId() throws Exception {
        Server server = server(false);
        configure(server);
        AtomicInteger successes = new AtomicInteger();
        AliLogerInteriorCallBack callBack = new AliLogerInteriorCallBack() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onFailure() {
            }
        };
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");

        AliLogTrackInteriorManager.getInstance().reportExtraId(context, "adid1", callBack);
        AliLogTrackInteriorManager.getInstance().reportExtraId(context, "adid1", callBack);
        // The success callback has already run once the call returns, and the repeat with the same
        // Android id is gated out.
        assertEquals(1, successes.get());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid2");
        AliLogTrackInteriorManager.getInstance().reportExtraId(context, "adid2", callBack);
        assertEquals(2, successes.get());

        await(() -> server.events("common", "extra_id_log").size() == 2);
        // The second upload carries the ad id that was reported under the new Android id.
        assertEquals("adid2", server.events("common", "extra_id_log").get(1).getString("adid"));
    }

    /** Records a previous run left in the CP channel's file are sent to the CP logstore only, not to the game one. */
    @Test
    public void keptCpRecordsResumeOnTheirOwnChannel() throws Exception {
        File cache = new File(context.getExternalFilesDir(null), "cp_cache.dat");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write("[{\"event_name\":\"left_over\"}]".getBytes(StandardCharsets.UTF_8));
        }
        Server server = server(false);
        configure(server);
        SlsTokenRefresher.getInstance().startRefresh(context);

        // The left-over record is looked for in the "client-sig" store.
        await(() -> !server.events("client-sig", "left_over").isEmpty());
        pause(500);
        // After a further 500 ms, nothing has reached the game store and the record was sent
        // exactly once.
        assertFalse(server.logs.containsKey("game"));
        assertEquals(1, server.events("client-sig", "left_over").size());
    }

    /**
     * A null reply schedules nothing, so no executor is ever created.
     */
    @Test
    public void expirySchedulingSkipsMissingReply() {
        SlsTokenScheduler.getInstance().scheduleByExpiration(context, null, "refresh");
        assertEquals(null, SlsTokenScheduler.getInstance().executor);
    }
}
