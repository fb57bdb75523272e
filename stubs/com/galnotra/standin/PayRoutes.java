/*
 * Part of the backend stand-in (not rebuilt): the pay paths. Orders live here, each owned by the
 * account that created it: Google orders get their id (333) and are paid by a store purchase that
 * names them (334, 335; one purchase token pays one order); scan pay (321) and server orders (607)
 * wait unpaid and answer their status (608); Lilith points are spent from the account's balance;
 * an Alipay account is kept per account (301).
 */
package com.galnotra.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayRoutes {
    public static final int ERR_TOKEN = 10020013;
    public static final int ERR_PARAM = 10020001;
    public static final int ERR_POINTS_NOT_ENOUGH = 10036150;
    /** result_code of a 334/335 item: accepted, unknown order, purchase not for this order, token already used. */
    public static final int ITEM_OK = 0;
    public static final int ITEM_UNKNOWN_ORDER = 1;
    public static final int ITEM_MISMATCH = 2;
    public static final int ITEM_TOKEN_USED = 3;

    static class Order {
        final String orderId;
        final long appUid;
        final String productId;
        final String context;
        volatile String purchaseToken;

        Order(String orderId, long appUid, String productId, String context) {
            this.orderId = orderId;
            this.appUid = appUid;
            this.productId = productId;
            this.context = context;
        }
    }

    private final BackendServer server;
    private final AtomicLong nextOrder = new AtomicLong(1);
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<Long, String> alipayAccounts = new ConcurrentHashMap<>();

    private PayRoutes(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer server) {
        PayRoutes pay = new PayRoutes(server);
        server.route("/v2/api/sdk/pay/google/order_id", pay::googleOrderId);
        server.route("/v2/api/sdk/pay/google/report", request -> pay.verify(request, new JSONArray().put(request.param("purchase_data"))));
        server.route("/v2/api/sdk/pay/google/sync", request -> pay.verify(request, new JSONArray(request.param("purchases"))));
        server.route("/v2/api/sdk/pay/order", pay::scanOrder);
        server.route("/v2/api/sdk/pay/server_order", pay::serverOrder);
        server.route("/v2/api/sdk/pay/order_status", pay::orderStatus);
        server.route("/v2/api/sdk/pay/consume_lilith_points", pay::consumePoints);
        server.route("/v2/api/sdk/pay/alipay_account", pay::alipayAccount);
    }

    private Accounts.Account account(BackendServer.Request request) {
        return server.accounts.authorize(request.param("app_uid"), request.param("app_token"));
    }

    private Order newOrder(String prefix, Accounts.Account account, String productId, String context) {
        Order order = new Order(prefix + nextOrder.getAndIncrement(), account.appUid, productId, context);
        orders.put(order.orderId, order);
        return order;
    }

    private BackendServer.Reply googleOrderId(BackendServer.Request request) throws Exception {
        Accounts.Account account = account(request);
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "invalid token");
        }
        if (BackendServer.empty(request.param("product_id"))) {
            return BackendServer.fail(ERR_PARAM, "no product");
        }
        Order order = newOrder("GP", account, request.param("product_id"), request.param("context"));
        return BackendServer.ok(new JSONObject().put("order_id", order.orderId));
    }

    /** Each store purchase pays the order it names, once. */
    private BackendServer.Reply verify(BackendServer.Request request, JSONArray purchases) throws Exception {
        Accounts.Account account = account(request);
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "invalid token");
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = new JSONObject(purchases.getString(i));
            String token = purchase.optString("purchaseToken");
            Order order = orders.get(purchase.optString("obfuscatedProfileId"));
            JSONArray products = purchase.optJSONArray("productIds");
            int code;
            if (order == null || order.appUid != account.appUid) {
                code = ITEM_UNKNOWN_ORDER;
            } else if (products == null || !order.productId.equals(products.optString(0)) || token.isEmpty()) {
                code = ITEM_MISMATCH;
            } else if (tokens.containsKey(token) && !tokens.get(token).equals(order.orderId) || order.purchaseToken != null && !order.purchaseToken.equals(token)) {
                code = ITEM_TOKEN_USED;
            } else {
                tokens.put(token, order.orderId);
                order.purchaseToken = token;
                code = ITEM_OK;
            }
            JSONObject item = new JSONObject().put("purchase_token", token).put("result_code", code);
            if (order != null && code != ITEM_UNKNOWN_ORDER) {
                item.put("order_id", order.orderId).put("product_id", order.productId).put("context", order.context);
            }
            items.put(item);
        }
        return BackendServer.ok(new JSONObject().put("items", items));
    }

    private BackendServer.Reply scanOrder(BackendServer.Request request) throws Exception {
        Accounts.Account account = account(request);
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "invalid token");
        }
        int amount = parse(request.param("amount"));
        String payType = request.param("pay_type");
        if (amount <= 0 || !("3".equals(payType) || "4".equals(payType))) {
            return BackendServer.fail(ERR_PARAM, "invalid amount or pay type");
        }
        Order order = newOrder("SC", account, null, null);
        return BackendServer.ok(new JSONObject().put("order_id", order.orderId).put("amount", amount).put("pay_type", payType));
    }

    private BackendServer.Reply serverOrder(BackendServer.Request request) throws Exception {
        Accounts.Account account = account(request);
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "invalid token");
        }
        int fee = parse(request.param("total_fee"));
        if (fee <= 0 || BackendServer.empty(request.param("subject"))) {
            return BackendServer.fail(ERR_PARAM, "invalid fee or subject");
        }
        Order order = newOrder("SV", account, request.param("goods_id"), request.param("context"));
        return BackendServer.ok(new JSONObject().put("serial", order.orderId).put("total_fee", fee)
                .put("currency", request.param("currency")).put("subject", request.param("subject")));
    }

    /** Scan and server orders stay unpaid here: nothing in this stand-in pays them. */
    private BackendServer.Reply orderStatus(BackendServer.Request request) throws Exception {
        String serials = request.param("serials");
        if (BackendServer.empty(serials)) {
            return BackendServer.fail(ERR_PARAM, "no serials");
        }
        JSONArray list = new JSONArray();
        for (String serial : serials.split(",")) {
            Order order = orders.get(serial.trim());
            String status = order == null ? "not_found" : order.purchaseToken != null ? "paid" : "unpaid";
            list.put(new JSONObject().put("serial", serial.trim()).put("status", status));
        }
        return BackendServer.ok(new JSONObject().put("orders", list));
    }

    private BackendServer.Reply consumePoints(BackendServer.Request request) throws Exception {
        Accounts.Account account = account(request);
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "invalid token");
        }
        int amount = parse(request.param("amount"));
        if (amount <= 0 || BackendServer.empty(request.param("context"))) {
            return BackendServer.fail(ERR_PARAM, "invalid amount");
        }
        synchronized (account) {
            if (amount > account.points) {
                return BackendServer.fail(ERR_POINTS_NOT_ENOUGH, "rest points not enough");
            }
            account.points -= amount;
            return BackendServer.ok(new JSONObject().put("rest_points", String.valueOf(account.points)));
        }
    }

    private BackendServer.Reply alipayAccount(BackendServer.Request request) throws Exception {
        Accounts.Account account = account(request);
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "invalid token");
        }
        if (BackendServer.empty(request.param("name")) || BackendServer.empty(request.param("alipay_account"))) {
            return BackendServer.fail(ERR_PARAM, "no name or account");
        }
        alipayAccounts.put(account.appUid, request.param("alipay_account"));
        return BackendServer.ok(new JSONObject());
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
