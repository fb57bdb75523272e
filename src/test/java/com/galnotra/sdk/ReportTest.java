/*
 * Drives the SDK singleton against a local backend to check that game reports and logs arrive at
 * the Adjust and AppsFlyer libraries and at the log service's logstores. Before each test, start
 * launches a fresh server, publishes an environment that turns on both ad services and maps event
 * names per slot, runs initConfig and waits until Adjust has a config and AppsFlyer has started;
 * stop shuts the server down afterwards. Tests then read the libraries' recorded state directly,
 * or search the JSON logs posted to /logstores/ paths through records, record and hasRecord,
 * polling with SdkHost.idleUntil wherever delivery is asynchronous.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.standin.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Reports and logs of the game reaching the ad services and the log service from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Recreated by start for each test, so requests() holds only the current test's traffic.
     */
    private BackendServer server;
    private final LilithSDK sdk = LilithSDK.getInstance();

    @Before
    public void start() throws Exception {
        server = SdkHost.startServer();
        // Keyed by event name, then by slot: slot 3 entries carry a name and an Adjust event
        // token, slot 5 entries a name with an empty token. The tests look Adjust events up by
        // these tokens and AppsFlyer events by name.
        JSONObject mapping = new JSONObject()
                .put("level_up", new JSONObject().put("3", entry("adj_level_up", "tok_level")).put("5", entry("af_level_up", "")))
                .put("purchase", new JSONObject().put("3", entry("adj_purchase", "tok_buy")).put("5", entry("Purchase", "")))
                .put("activation", new JSONObject().put("3", entry("activation", "tok_reg")));
        // Both report switches are on with their keys set; adjustIndiaReport is what the first
        // test expects to find as the India URL strategy.
        server.putEnvironment(SdkHost.ENV, SdkHost.parkWayConfig().put("adjustAppToken", "adj_app").put("adjustReport", true)
                .put("adjustIndiaReport", true).put("appFlyerToken", "af_key").put("appsFlyerReport", true), mapping);
        // initConfig must answer with the app id 10086, which the SLS token request later carries
        // as app_id.
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        // Without this wait a test could read Adjust.state.config before initialisation has set
        // it.
        SdkHost.idleUntil(() -> Adjust.state.config != null && AppsFlyerLib.getInstance().started);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds one slot entry of the mapping: the name to report under and its token.
     */
    private static JSONObject entry(String name, String token) throws Exception {
        return new JSONObject().put("name", name).put("token", token);
    }

    /**
     * Returns the first tracked event with a matching token, or null, so the callers' chained
     * reads fail with NullPointerException when the event never arrived.
     */
    private static AdjustEvent adjustEvent(String token) {
        for (AdjustEvent event : Adjust.state.trackedEvents) {
            if (event.token.equals(token)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Same lookup over AppsFlyer's logged events, matched by name.
     */
    private static AppsFlyerLib.Event afEvent(String name) {
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().loggedEvents) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Gathers every entry of the logs array from each request posted to /logstores/<logstore>, in
     * the order the server recorded them; a body that is not JSON with a logs array throws.
     */
    private List<JSONObject> records(String logstore) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (BackendServer.Request request : server.requests()) {
            if (request.path.equals("/logstores/" + logstore)) {
                for (int i = 0; i < new JSONObject(request.body).getJSONArray("logs").length(); i++) {
                    found.add(new JSONObject(request.body).getJSONArray("logs").getJSONObject(i));
                }
            }
        }
        return found;
    }

    /**
     * Matches text anywhere in the JSON of all records, so it finds keys, values and prefixes
     * alike; any failure reads as false, so idleUntil can keep polling while uploads are still
     * arriving.
     */
    private boolean hasRecord(String logstore, String text) {
        try {
            return records(logstore).toString().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** An event and a revenue event go to Adjust and AppsFlyer under each one's mapped name and token. */
    @Test
    public void eventsReachBothAdServicesUnderTheirMappedNames() {
        assertEquals(AdjustConfig.URL_STRATEGY_INDIA, Adjust.state.config.urlStrategy);
        // an absent advertising id does not cost the data after it
        assertEquals("2001", AppsFlyerLib.getInstance().additionalData.get("game_id"));
        assertTrue(AppsFlyerLib.getInstance().additionalData.containsKey("mac_address"));

        sdk.report("level_up", "Level up", "7");
        sdk.reportWithRevenue("purchase", "Purchase", "USD", 4.99, "order1");
        // Both libraries receive the events asynchronously, so the test waits until each holds
        // exactly two.
        SdkHost.idleUntil(() -> Adjust.state.trackedEvents.size() == 2 && AppsFlyerLib.getInstance().loggedEvents.size() == 2);

        // Adjust tracks the event under the slot 3 token, with the mapped name in the callback
        // parameter new_event_name and the value as event_value.
        assertEquals("adj_level_up", adjustEvent("tok_level").callbackParameters.get("new_event_name"));
        assertEquals("7", adjustEvent("tok_level").callbackParameters.get("event_value"));
        assertEquals(4.99, adjustEvent("tok_buy").revenue, 0);
        assertEquals("USD", adjustEvent("tok_buy").currency);
        assertEquals("7", afEvent("af_level_up").values.get("event_value"));
        // The revenue event is found in AppsFlyer as af_purchase, not the mapped name Purchase,
        // with the amount under af_revenue and order1 as event_value.
        assertEquals(4.99, afEvent("af_purchase").values.get("af_revenue"));
        assertEquals("order1", afEvent("af_purchase").values.get("event_value"));
    }

    /** A new registration reaches Adjust as NewReg with the activation token and AppsFlyer as activation. */
    @Test
    public void registrationReachesBothAdServices() {
        ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).saveLoginUser(new User(777L, "t", LoginType.TYPE_QUICK_LOGIN));
        // No wait follows, so the events below must already be tracked when this returns; the
        // saved user's id 777 becomes the event value.
        SdkRuntime.getInstance().getReporterCenter().reportRegisterAll();

        // Adjust gets NewReg as the event name under the activation entry's token tok_reg, not the
        // mapped name activation.
        assertEquals("NewReg", adjustEvent("tok_reg").callbackParameters.get("new_event_name"));
        assertEquals("777", adjustEvent("tok_reg").callbackParameters.get("event_value"));
        assertEquals("777", afEvent("activation").values.get("event_value"));
    }

    /** The launch URI reaches the observers and getLaunchUrl, the opened URL Adjust; pause and resume reach Adjust's session. */
    @Test
    public void activityLifecycleReachesTheReporters() {
        String link = "vellavia://open/level?id=3";
        Activity game = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
        String[] announced = new String[1];
        // Keeps the first argument of command 14, which the test expects to be the launch link.
        sdk.addSDKObserver(new UpdateDispatcher() {
            @Override
            public void onUpdate(int cmd, Object[] args) {
                if (cmd == 14) {
                    announced[0] = (String) args[0];
                }
            }
        });

        // getLaunchUrl is checked at once, while the observer and Adjust's opened URLs are filled
        // asynchronously and are waited for.
        sdk.reportOnCreate(game);
        assertEquals(link, sdk.getLaunchUrl());
        SdkHost.idleUntil(() -> link.equals(announced[0]) && Adjust.state.openedUrls.contains(Uri.parse(link)));
        sdk.reportResume(game);
        // Resume and pause each flip Adjust's resumed flag asynchronously, hence a wait after
        // each.
        SdkHost.idleUntil(() -> Adjust.state.resumed);
        sdk.reportPause(game);
        SdkHost.idleUntil(() -> !Adjust.state.resumed);
    }

    /** After the start the SDK process fetches an SLS token from the server; the install, the game's log and its crash then arrive. */
    @Test
    public void logsReachTheLogServiceAfterTheTokenFetch() throws Exception {
        sdk.log("pay_check", "order 9 failed", Collections.singletonMap("retry", "3"));
        sdk.log(Thread.currentThread(), new IllegalStateException("boom"));

        // The install record in the common logstore needs no game call and is waited for along
        // with the two logs in sdk_error.
        SdkHost.idleUntil(() -> hasRecord("sdk_error", "order 9 failed") && hasRecord("sdk_error", "boom")
                && hasRecord("common", "lilith_install"));
        // Takes the first request to the token path; if none was made, token stays null and the
        // asserts below fail.
        JSONObject token = null;
        for (BackendServer.Request request : server.requests()) {
            if (request.path.equals("/api/sdk/sls/token")) {
                token = new JSONObject(request.body);
                break;
            }
        }
        assertEquals("10086", token.getString("app_id"));
        assertEquals(SdkHost.ENV, token.getString("env_id"));
        assertEquals("google", token.getString("channel_id"));
    }

    /**
     * First record in the logstore whose event_name matches, or null when there is none or a body
     * can't be parsed, so it can be polled.
     */
    private JSONObject record(String logstore, String eventName) {
        try {
            for (JSONObject record : records(logstore)) {
                if (eventName.equals(record.optString("event_name"))) {
                    return record;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The game's immediate events reach the CP logstore, its debug event the game logstore, with the values given. */
    @Test
    public void gameEventsReachTheirLogstores() throws Exception {
        // The CP logstore is named after the package, e.g. client-com.example for package
        // com.example.
        String cp = "client-" + RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(sdk.reportToLilithImmediate("level_up", "7", "gold"));
        assertTrue(sdk.reportJsonToLilithImmediate("shop_open", "{\"tab\":\"gems\"}"));
        assertTrue(sdk.reportGameDebugEvent("boss_fight", "hp low", 2));

        SdkHost.idleUntil(() -> record(cp, "level_up") != null && record(cp, "shop_open") != null && record("game", "boss_fight") != null);
        // custom_content is itself a JSON string; the two values given to reportToLilithImmediate
        // come back as info and info1.
        JSONObject values = new JSONObject(record(cp, "level_up").getString("custom_content"));
        assertEquals("7", values.getString("info"));
        assertEquals("gold", values.getString("info1"));
        assertEquals("gems", new JSONObject(record(cp, "shop_open").getString("custom_content")).getString("tab"));
        // The debug event's message is stored as plain text in custom_content and its level 2 as
        // the string "2" in log_level.
        assertEquals("hp low", record("game", "boss_fight").getString("custom_content"));
        assertEquals("2", record("game", "boss_fight").getString("log_level"));
    }

    /** The SDK's milestones, traces and the role reach the SDK's logstore; a trace's level picks its kind. */
    @Test
    public void milestonesAndTracesReachTheSdkLogstore() throws Exception {
        RoleInfo role = new RoleInfo();
        role.roleId = "r1";
        // && stops at the first false, so one failing report skips the rest and fails the assert.
        assertTrue(sdk.reportInit() && sdk.reportGetVersion() && sdk.reportPrePay() && sdk.reportPaySuccess() && sdk.reportPayFailed());
        assertTrue(sdk.reportDownload("https://cdn.test/x.pak", 1024, "/data/x.pak", "350", true));
        assertTrue(sdk.reportBeginLogin(1, "p1") && sdk.reportEndLogin(1, "lilith", "p1", true));
        // Given level 1, this trace is recorded with log_level 1; the overload without a level
        // records 0, as checked below.
        sdk.reportTraceLog("boss_trace", 1, "crit");
        sdk.reportTraceLog("menu_trace", "opened");
        // a HashMap, as the binder hands it over between the two processes
        sdk.reportAccountTraceLog("bind_trace", "info", "Account", new HashMap<>(Collections.singletonMap("step", "2")));
        sdk.reportRoleInfo(null, 1, role);

        String[] events = {"sdk_report_init", "get_version", "pay_pre", "pay_success", "pay_failed", "download", "login_begin", "login_end", "boss_trace", "menu_trace", "role_info"};
        // Waits only for the role info and the account trace; the loop then requires every other
        // milestone to be there as well.
        SdkHost.idleUntil(() -> record("sdk_error", "role_info") != null && hasRecord("sdk_error", "bind_trace"));
        for (String event : events) {
            assertTrue(event, record("sdk_error", event) != null);
        }
        assertEquals("https://cdn.test/x.pak", new JSONObject(record("sdk_error", "download").getString("custom_content")).getString("url"));
        assertEquals("p1", new JSONObject(record("sdk_error", "login_end").getString("custom_content")).getString("login_id"));
        assertEquals("1", record("sdk_error", "boss_trace").getString("log_level"));
        assertEquals("0", record("sdk_error", "menu_trace").getString("log_level"));
        assertEquals("r1", new JSONObject(record("sdk_error", "role_info").getString("custom_content")).getString("role_id"));
        // Keys of the account trace's map appear in the record prefixed with llh_log_param_, here
        // step with value 2.
        assertTrue(hasRecord("sdk_error", "\"llh_log_param_step\":\"2\""));
    }

    /** A diagnosis with the game's config probes its target, broadcasts progress and result, and uploads the result. */
    @Test
    public void diagnosisBroadcastsAndUploadsItsResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> outside = Collections.synchronizedList(new ArrayList<>());
        List<Integer> internal = Collections.synchronizedList(new ArrayList<>());
        // Collects every broadcast sent with the action for outside listeners.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outside.add(intent);
            }
        }, new IntentFilter(Constants.BroadcastConstants.getRequiredOutsideAction(app)));
        // Keeps only the type extra of internal broadcasts, 0 when it is missing.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                internal.add(intent.getIntExtra("type", 0));
            }
        }, new IntentFilter(Constants.BroadcastConstants.getRequiredAction(app)));
        SdkHost.idleUntil(() -> hasRecord("common", "lilith_install"));

        // Port 0 binds a free local port, giving the probe a live target; the socket stays open
        // until the wait below ends.
        try (ServerSocket target = new ServerSocket(0)) {
            String config = "{\"targets\":[{\"host\":\"127.0.0.1\",\"port\":" + target.getLocalPort() + "}]}";
            sdk.startNetworkDiagnoseWithConfig(null, config, "login_fail");
            // Waits for internal type 42 or 41; either ends the wait, after which the socket
            // closes.
            SdkHost.idleUntil(() -> internal.contains(42) || internal.contains(41));
        }

        // The first outside broadcast is the progress one, already at 100.
        Intent progress = outside.get(0);
        assertEquals(1011, progress.getIntExtra("type", 0));
        assertEquals(100, progress.getIntExtra("diagnose_progress", 0));
        // The last outside broadcast carries the result: the tag given to
        // startNetworkDiagnoseWithConfig and a response that marks the target reachable.
        Intent result = outside.get(outside.size() - 1);
        assertEquals(1013, result.getIntExtra("type", 0));
        assertEquals("login_fail", result.getStringExtra("diagnose_tag"));
        assertTrue(result.getStringExtra("diagnose_response").contains("\"reachable\":true"));
        assertTrue(internal.contains(43));
        // The result's order number names the upload: the first diagnose record's event_name must
        // equal it, with rule id default_third.
        String orderNo = result.getStringExtra("diagnose_orderNo");
        JSONObject upload = records("diagnose").get(0);
        assertEquals(orderNo, upload.getString("event_name"));
        assertEquals("default_third", upload.getString("rule_id"));
    }

    /** A slot is on when its switch is on and its key is set, and off without the key. */
    @Test
    public void reporterNeedsItsSwitchAndItsKey() {
        // The config is handed to the SDK and then changed in place, so each isReporterEnabled(5)
        // call sees the current fields: the switch alone is not enough, switch plus key is, and
        // the key without the switch is not.
        ParkWayInfo park = new ParkWayInfo();
        park.appsFlyerReport = true;
        ConfigParmsInfo info = new ConfigParmsInfo();
        info.setParkWayInfo(park);
        sdk.setConfigParmsInfo(info);
        assertFalse(ReportCenter.isReporterEnabled(5));
        park.appFlyerToken = "af_key";
        assertTrue(ReportCenter.isReporterEnabled(5));
        park.appsFlyerReport = false;
        assertFalse(ReportCenter.isReporterEnabled(5));
    }
}
