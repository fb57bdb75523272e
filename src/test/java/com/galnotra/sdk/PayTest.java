/*
 * Exercises the payment entry points under Robolectric against a local BackendServer and a
 * configured Google Play BillingClient whose catalog holds one product, gem_60, priced at 990000
 * micros in USD. start() sets both up, waits for the SDK to bind and init, and records every
 * observer broadcast in heard. Tests log in through PayTestSupport.login with a starting points
 * balance; PayTestSupport.storePays makes the store complete a purchase and takes an action that
 * tests use to set up the server, such as failing the next request. Results are read with
 * awaitHeard or from callback holders, and tests also check server paths and parameters, the
 * unhandled-transaction list and records sent to log endpoints.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.galnotra.standin.Accounts;
import com.galnotra.standin.BackendServer;
import com.galnotra.standin.PayRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The pay jobs as a game calls them: Google purchases, server orders, order status, Lilith points. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private BackendServer server;
    private LilithSDK sdk;
    /** What the game's observer heard: [type, extras]. */
    private final List<Object[]> heard = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server = SdkHost.startServer();
        // Configured before any pay call; with only gem_60 in the catalog, gem_999 is never found.
        BillingClient.configure(new ProductDetails("gem_60", "inapp", "60 gems", 990000, "USD"));
        sdk = LilithSDK.getInstance();
        SdkHost.awaitBound();
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        sdk.addSDKObserver(new UpdateDispatcher() {
            @Override
            public void onUpdate(int type, Object[] args) {
                heard.add(new Object[]{type, args[0]});
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the earliest recorded broadcast of that type, so tests clear heard before waiting on
     * a type they have already seen.
     */
    private Bundle awaitHeard(int type) {
        SdkHost.idleUntil(() -> heard.stream().anyMatch(e -> (int) e[0] == type));
        return (Bundle) heard.stream().filter(e -> (int) e[0] == type).findFirst().get()[1];
    }

    private long requests(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * The callback fills a three-slot holder [success, code, data]; answer[0] stays null until it
     * runs, and that null is what idleUntil waits on.
     */
    private Object[] query(String... ids) {
        final Object[] answer = new Object[3];
        sdk.querySkuItemDetails(ids, new SDKRemoteCallback() {
            @Override
            public void onResult(boolean success, int code, Bundle data) {
                answer[0] = success;
                answer[1] = code;
                answer[2] = data;
            }
        });
        SdkHost.idleUntil(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void productQueryAnswersWithTheStoreCatalog() throws Exception {
        // gem_999 is missing from the catalog, yet the mixed query still succeeds and lists only
        // gem_60 with price_amount_micros 990000.
        Object[] answer = query("gem_60", "gem_999");
        assertEquals(true, answer[0]);
        JSONArray items = new JSONArray(((Bundle) answer[2]).getString("items"));
        assertEquals(1, items.length());
        assertEquals("gem_60", items.getJSONObject(0).getString("productId"));
        assertEquals(990000, items.getJSONObject(0).getLong("price_amount_micros"));

        // A query with only unknown ids fails, with the item-unavailable code.
        answer = query("gem_999");
        assertEquals(false, answer[0]);
        assertEquals(ErrorConstants.ERR_PAY_THIRD_PARTY_ITEM_UNAVAILABLE, answer[1]);
    }

    /** The store closes without a purchase: the game hears the purchase failed as cancelled, the payment log the store's answer. */
    @Test
    public void unpaidPurchaseIsHeardAsCancelled() {
        // Logs in with a balance of 0 points.
        PayTestSupport.login(server, 0);
        // the SLS log is up once the install record is in
        SdkHost.idleUntil(() -> requests("/logstores/common") > 0);
        // Without storePays the store closes with no purchase: one order id is requested, nothing
        // is reported, and nothing is left unhandled.
        sdk.startPay(null, "gem_60", "ctx-1");
        Bundle result = awaitHeard(GooglePayManager.TYPE_PAY_RESULT);
        assertFalse(result.getBoolean("success"));
        assertEquals(ErrorConstants.ERR_PAY_THIRD_PARTY_USER_CANCELED, result.getInt("err_code"));
        assertEquals("ctx-1", result.getString("context"));
        assertEquals(1, requests("/v2/api/sdk/pay/google/order_id"));
        assertEquals(0, requests("/v2/api/sdk/pay/google/report"));
        assertTrue(sdk.getUnHandledTransactions().isEmpty());
        // the store's answer reaches the payment log
        SdkHost.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/logstores/sdk_error")
                && r.body.contains("\"llh_log_param_error_info\":\"closed without a purchase\"")));
    }

    @Test
    public void paidPurchaseIsOrderedReportedConsumedAndHeardByTheGame() throws Exception {
        Accounts.Account account = PayTestSupport.login(server, 0);
        // An empty action: the store pays and the server answers every request normally.
        PayTestSupport.storePays(() -> { });
        // The notify URL reaches the session asynchronously, so the test waits until the session
        // holds it, because the order request is expected to carry it.
        sdk.setPayNotifyUrl("https://game.example/notify");
        SdkHost.idleUntil(() -> "https://game.example/notify".equals(
                ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getExtraValue("notify_url")));
        sdk.startPay(null, "gem_60", "ctx-2");
        Bundle result = awaitHeard(GooglePayManager.TYPE_PAY_RESULT);
        assertTrue(result.getBoolean("success"));
        assertEquals("gem_60", result.getString("product_id"));
        assertEquals("ctx-2", result.getString("context"));
        BackendServer.Request order = server.requests().stream().filter(r -> r.path.endsWith("/google/order_id")).findFirst().get();
        assertEquals(String.valueOf(account.appUid), order.param("app_uid"));
        // The price comes from the store's product details, 990000 micros, sent as a string.
        assertEquals("990000", order.param("price_amount_micros"));
        assertEquals("https://game.example/notify", order.param("notify_url"));
        BackendServer.Request report = server.requests().stream().filter(r -> r.path.endsWith("/google/report")).findFirst().get();
        assertEquals(result.getString("order_id"), report.param("order_id"));
        assertEquals(result.getString("order_id"), new JSONObject(report.param("purchase_data")).getString("obfuscatedProfileId"));
        // The purchase may be consumed after the success broadcast, so the test polls until the
        // unhandled list is empty.
        SdkHost.idleUntil(() -> sdk.getUnHandledTransactions().isEmpty());
    }

    /** Also the payment log: the records of the sync reach the SLS error logstore. */
    @Test
    public void purchaseLeftUnreportedByServerFailureIsSyncedLater() throws Exception {
        List<JSONObject> logs = new CopyOnWriteArrayList<>();
        // A second local server takes log records at /logstores/errors; each POST body holds a
        // logs array, and every record in it is collected.
        BackendServer ingest = new BackendServer();
        ingest.route("/logstores/errors", request -> {
            JSONArray records = new JSONObject(request.body).getJSONArray("logs");
            for (int i = 0; i < records.length(); i++) {
                logs.add(records.getJSONObject(i));
            }
            return new BackendServer.Reply(200, "{}");
        });
        // Replaces the static error-log client with one that sends to the second server under the
        // logstore "errors".
        AliLogerLocalParmsCenter.logInteriorErrorLogClient = new LogProducerClient(
                new LogProducerConfig(RuntimeEnvironment.getApplication(), ingest.baseUrl(), "p", "errors", "ak", "sk", "st"), null);
        PayTestSupport.login(server, 0);
        // the report (334) that follows the purchase meets a server that is down
        PayTestSupport.storePays(() -> server.failNext(1));
        sdk.startPay(null, "gem_60", "ctx-3");
        Bundle failed = awaitHeard(GooglePayManager.TYPE_PAY_RESULT);
        assertFalse(failed.getBoolean("success"));
        // The failed report surfaces as err_code 500, and the purchase stays as one unhandled
        // transaction.
        assertEquals(500, failed.getInt("err_code"));
        assertEquals(1, sdk.getUnHandledTransactions().size());

        heard.clear();
        // The retry goes through the sync path in one request, and the game hears success with the
        // original context ctx-3.
        sdk.refreshUnHandledPurchase();
        Bundle synced = awaitHeard(GooglePayManager.TYPE_PAY_RESULT);
        assertTrue(synced.getBoolean("success"));
        assertEquals("ctx-3", synced.getString("context"));
        assertEquals(1, requests("/v2/api/sdk/pay/google/sync"));
        SdkHost.idleUntil(() -> sdk.getUnHandledTransactions().isEmpty());
        // The sync must log an acked_orders record tagged Payment with success count "1", and a
        // need_ack_orders record.
        SdkHost.idleUntil(() -> logs.stream().anyMatch(l -> "acked_orders".equals(l.optString("llh_log_message"))));
        JSONObject acked = logs.stream().filter(l -> "acked_orders".equals(l.optString("llh_log_message"))).findFirst().get();
        assertEquals("Payment", acked.getString("llh_log_tag"));
        assertEquals("1", acked.getString("llh_log_param_success_count"));
        assertTrue(logs.stream().anyMatch(l -> "need_ack_orders".equals(l.optString("llh_log_message"))));
        ingest.stop();
    }

    @Test
    public void withoutUserPurchaseAndServerOrderFail() {
        // Without a login, all three pay forms fail with CODE_10020013 and no /pay/ request is
        // made. The store form answers with TYPE_PAY_RESULT; the five-argument and seven-argument
        // server-order forms answer TYPE_PAY_ORDER_RESULT with cmd 321 and 607.
        sdk.startPay(null, "gem_60", "ctx");
        Bundle result = awaitHeard(GooglePayManager.TYPE_PAY_RESULT);
        assertFalse(result.getBoolean("success"));
        assertEquals(ErrorCodeConstants.CODE_10020013, result.getInt("err_code"));

        sdk.startPay(null, 600, "gems", "60 gems", "ctx");
        Bundle scan = awaitHeard(GooglePayManager.TYPE_PAY_ORDER_RESULT);
        assertEquals(321, scan.getInt("cmd"));
        assertEquals(ErrorCodeConstants.CODE_10020013, scan.getInt("err_code"));

        // Cleared because both server-order forms broadcast the same type, so awaitHeard would
        // return the 321 answer.
        heard.clear();
        sdk.startPay(null, 600, "gems", "60 gems", "ctx", "CNY", "g60");
        Bundle order = awaitHeard(GooglePayManager.TYPE_PAY_ORDER_RESULT);
        assertEquals(607, order.getInt("cmd"));
        assertEquals(ErrorCodeConstants.CODE_10020013, order.getInt("err_code"));
        assertEquals(0, server.requests().stream().filter(r -> r.path.contains("/pay/")).count());
    }

    @Test
    public void serverOrdersAreCreatedAndTheirStatusQueried() throws Exception {
        PayTestSupport.login(server, 0);
        sdk.startPay(null, 600, "gems", "60 gems", "ctx");
        Bundle scan = awaitHeard(GooglePayManager.TYPE_PAY_ORDER_RESULT);
        assertEquals(321, scan.getInt("cmd"));
        assertTrue(scan.getBoolean("success"));
        // The order data from the server names pay_type "3".
        assertEquals("3", new JSONObject(scan.getString("data")).getString("pay_type"));

        heard.clear();
        sdk.startPay(null, 600, "gems", "60 gems", "ctx", "CNY", "g60");
        Bundle order = awaitHeard(GooglePayManager.TYPE_PAY_ORDER_RESULT);
        assertEquals(607, order.getInt("cmd"));
        // The serial of the order just created is queried next, along with an unknown id.
        String serial = new JSONObject(order.getString("data")).getString("serial");

        heard.clear();
        ((PayOrderStatusHandler) SdkRuntime.getInstance().getHandler(608)).queryOrderSerials(serial + ",nope");
        // The answer keeps the order of the comma-separated list: the real serial first
        // ("unpaid"), then "nope" ("not_found").
        Bundle status = awaitHeard(GooglePayManager.TYPE_PAY_ORDER_RESULT);
        assertEquals(608, status.getInt("cmd"));
        JSONArray orders = new JSONObject(status.getString("data")).getJSONArray("orders");
        assertEquals("unpaid", orders.getJSONObject(0).getString("status"));
        assertEquals("not_found", orders.getJSONObject(1).getString("status"));
    }

    @Test
    public void alipayAccountIsAskedForAndKept() {
        PayTestSupport.login(server, 0);
        android.app.Activity game = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The form dialog opens on the game activity; its first two EditTexts, in view-tree order,
        // get the name and the account.
        sdk.updateAliAccountInfo(game);
        android.app.AlertDialog form = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<android.widget.EditText> inputs = new java.util.ArrayList<>();
        collectInputs(form.getWindow().getDecorView(), inputs);
        inputs.get(0).setText("Li Lei");
        inputs.get(1).setText("lilei@example.com");
        // Confirming sends the account to the server, whose answer is broadcast as cmd 301.
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Bundle result = awaitHeard(GooglePayManager.TYPE_PAY_ORDER_RESULT);
        assertEquals(301, result.getInt("cmd"));
        assertTrue(result.getBoolean("success"));
        assertEquals("lilei@example.com", server.requests().stream()
                .filter(r -> r.path.equals("/v2/api/sdk/pay/alipay_account")).findFirst().get().param("alipay_account"));
    }

    /**
     * A depth-first walk that adds EditTexts in child order; this order decides which fields are
     * inputs.get(0) and get(1).
     */
    private static void collectInputs(android.view.View view, java.util.List<android.widget.EditText> into) {
        if (view instanceof android.widget.EditText) {
            into.add((android.widget.EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectInputs(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Spends points through the remote service with context "ctx", using the same [success, code,
     * data] holder as query.
     */
    private Object[] spend(int points) throws Exception {
        final Object[] answer = new Object[3];
        sdk.getRemoteService().payWithLilithPoints(points, "ctx", new SDKRemoteCallback() {
            @Override
            public void onResult(boolean success, int code, Bundle data) {
                answer[0] = success;
                answer[1] = code;
                answer[2] = data;
            }
        });
        SdkHost.idleUntil(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void pointsAreSpentFromTheBalanceAndOverspendingRefused() throws Exception {
        Accounts.Account account = PayTestSupport.login(server, 100);
        // 100 − 30 = 70: the callback reports restAmount "70", the server account and the session
        // user both hold 70, and broadcast 11 carries 70 as its price.
        Object[] answer = spend(30);
        assertEquals(true, answer[0]);
        assertEquals("70", ((Bundle) answer[2]).getString("restAmount"));
        assertEquals(70, account.points);
        assertEquals(70, ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser().userInfo.getRestPoint());
        assertEquals(70, awaitHeard(11).getInt("price"));

        // 71 exceeds the 70 the session holds and is refused with code −50, unlike the next case,
        // where the server refuses.
        assertEquals(-50, spend(71)[1]);
        // the server holds less than the session believes: the server refuses
        account.points = 10;
        answer = spend(20);
        assertEquals(false, answer[0]);
        assertEquals(PayRoutes.ERR_POINTS_NOT_ENOUGH, answer[1]);
        // The refused spend leaves the server's balance at 10.
        assertEquals(10, account.points);
    }
}
