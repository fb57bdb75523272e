/*
 * The pay module (ComponentFactory id 1) of the SDK process: runs Google Play billing. A purchase
 * asks the store for the product (QuerySkuDetailTask), gets a Lilith order id from the server
 * (333), opens the store's billing flow with that id, reports the paid purchase to the server
 * (334) and consumes it once the server accepts it. Purchases the store holds unconsumed are synced
 * with the server (335) after login and on resetWorker. The game hears each purchase's outcome as
 * a broadcast of type TYPE_PAY_RESULT, and the server pay orders (321, 607, 608, 301) as
 * TYPE_PAY_ORDER_RESULT.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galnotra.sdk.BaseServiceModule;
import com.galnotra.sdk.BillingCallback;
import com.galnotra.sdk.CommandRequestManager;
import com.galnotra.sdk.ComponentFactory;
import com.galnotra.sdk.ErrorCodeConstants;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.OrderJsonUtil;
import com.galnotra.sdk.PayOrderHelper;
import com.galnotra.sdk.PayRequestListener;
import com.galnotra.sdk.PayTypeConstants;
import com.galnotra.sdk.PaymentLogReporter;
import com.galnotra.sdk.QuerySkuDetailTask;
import com.galnotra.sdk.RemoteCallback;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UpdateDispatcher;
import com.galnotra.sdk.UserSessionManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the state the pay flow shares: the billing client, built on first use with this object as
 * its purchase listener; the open orders, keyed by Lilith order id, that onPurchasesUpdated
 * matches purchases against; and the unconsumed purchases, keyed by token, that
 * getUnHandledTransactions reports and each successful consume removes.
 */
public class GooglePayManager extends BaseServiceModule implements PurchasesUpdatedListener {
    public static final String TAG = "GooglePayManager";
    /** Broadcast type of a Google purchase's outcome: success, err_code, product_id, order_id, context. */
    public static final int TYPE_PAY_RESULT = 12;
    /** Broadcast type of a server pay order's outcome: cmd, success, err_code, data (JSON text). */
    public static final int TYPE_PAY_ORDER_RESULT = 13;

    /**
     * Created on first use by client(); everything else reads it through client(), so it exists
     * before any store call.
     */
    private BillingClient billingClient;
    /** Orders whose billing flow is open, by Lilith order id. */
    private final Map<String, GoogleOrder> pendingOrders = new ConcurrentHashMap<>();
    /** Purchases the store holds and that are not consumed yet, by token. */
    private final Map<String, Purchase> unhandled = new ConcurrentHashMap<>();
    /**
     * Set together by setGoogleGoodInfo. When a product id equals goodId, startPay prefers
     * goodNotifyUrl over the session's notify_url, and requestOrderId adds is_offer_personalized
     * from offerPersonalized.
     */
    private String goodId;
    private boolean offerPersonalized;
    private String goodNotifyUrl;

    /**
     * Forwards only the four server pay-order commands, and only when there is at least one
     * argument, because relayOrderResult reads args[0] unconditionally.
     */
    private final UpdateDispatcher orderRelay = new UpdateDispatcher() {
        @Override
        public void onUpdate(int cmd, Object[] args) {
            if ((cmd == 321 || cmd == 607 || cmd == 608 || cmd == 301) && args != null && args.length > 0) {
                relayOrderResult(cmd, args);
            }
        }
    };

    @Override
    public void onCreate() {
        // The dispatch type is set before the relay is registered, so it is already in place for
        // the first event the relay receives.
        orderRelay.setType(UpdateDispatcher.TYPE_CURRENT_THREAD_SYNC);
        SdkRuntime.getInstance().registerListener(orderRelay);
    }

    @Override
    public void onDestroy() {
        // Unregisters the relay and empties both maps. A billing flow that finishes after this
        // finds no pending order, so its purchase is only kept in unhandled and is not reported.
        SdkRuntime.getInstance().unregisterListener(orderRelay);
        pendingOrders.clear();
        unhandled.clear();
    }

    /**
     * Dispatches a call by method name. Arguments are cast without checks, so a missing or wrongly
     * typed argument throws here. Unknown names do nothing, and getUnHandledTransactions is the
     * only case that returns a value.
     */
    @Override
    public Object invoke(String method, Object... args) {
        switch (method) {
            case "setGoogleGoodInfo":
                goodId = (String) args[0];
                // Unboxed, so a null second argument throws NullPointerException.
                offerPersonalized = (Boolean) args[1];
                goodNotifyUrl = (String) args[2];
                return null;
            case "resetWorker":
            // Both names run the same store-to-server sync of unconsumed purchases.
            case "reConsumePurchased":
                syncPurchases();
                return null;
            case "getUnHandledTransactions": {
                // A fresh list of each unconsumed purchase's original JSON, so the caller gets a
                // snapshot rather than the live map.
                List<String> transactions = new ArrayList<>();
                for (Purchase purchase : unhandled.values()) {
                    transactions.add(purchase.getOriginalJson());
                }
                return transactions;
            }
            case "startPay":
                startPay((String) args[0], (String) args[1], BillingClient.ProductType.INAPP);
                return null;
            case "startPaySubscription":
                startPay((String) args[0], (String) args[1], BillingClient.ProductType.SUBS);
                return null;
            case "querySkuItemDetails":
                queryItems((String[]) args[0], BillingClient.ProductType.INAPP, (RemoteCallback) args[1]);
                return null;
            case "querySkuItemDetailsSub":
                queryItems((String[]) args[0], BillingClient.ProductType.SUBS, (RemoteCallback) args[1]);
                return null;
            case "consumeGoods":
                // The tokens are taken from the second argument; the first argument is not read.
                consumeGoods((String[]) args[1]);
                return null;
            default:
                return null;
        }
    }

    /**
     * Synchronized so that concurrent first calls share one client instead of each building its
     * own.
     */
    private synchronized BillingClient client() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(SdkRuntime.getInstance().getContext()).setListener(this).build();
        }
        return billingClient;
    }

    /**
     * Null when no user session is present; every caller checks before using it.
     */
    private static User user() {
        return ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
    }

    /**
     * The handler registered for 333 is also the one that sends 334 and 335.
     */
    private static CommandRequestManager commands() {
        return (CommandRequestManager) SdkRuntime.getInstance().getHandler(333);
    }

    /**
     * Returns a new map on each call, holding the app info plus the user's uid and token, so each
     * request can add its own keys without touching another request's map.
     */
    private static Map<String, String> userParams(User user) {
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        return params;
    }

    /** Buys one product: details from the store, an order id from the server, then the store's flow. */
    private void startPay(String productId, String context, String productType) {
        final GoogleOrder order = new GoogleOrder(productId, productType);
        order.context = context;
        String notifyUrl = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getExtraValue("notify_url");
        // The special notify URL applies only when the product id equals goodId and goodNotifyUrl
        // was set. Otherwise the session's notify_url is used, which may be null. A null productId
        // also falls back to the session's URL.
        order.notifyUrl = productId != null && productId.equals(goodId) && goodNotifyUrl != null ? goodNotifyUrl : notifyUrl;
        // Checked before the store is queried. The failure broadcast carries no order id because
        // the server has not issued one yet.
        if (user() == null) {
            sendPayResult(false, ErrorCodeConstants.CODE_10020013, order);
            return;
        }
        // The task takes its orders as a map keyed by product id; here the map holds only this
        // order.
        Map<String, GoogleOrder> orderMap = new HashMap<>();
        orderMap.put(productId, order);
        new QuerySkuDetailTask(client(), productType, 1, orderMap, null, new BillingAdapter() {
            @Override
            public void onOrderProductsLoaded(GoogleOrder loaded, List<ProductDetails> details) {
                // A null order means the store did not return the product, and the failure is
                // reported with the code toErrorCode gives for 0. Otherwise details is taken to
                // hold at least one entry.
                if (loaded == null) {
                    sendPayResult(false, OrderJsonUtil.toErrorCode(0), order);
                } else {
                    requestOrderId(loaded, details.get(0));
                }
            }

            @Override
            public void onRequestError(int errorCode, String message) {
                sendPayResult(false, errorCode, order);
            }
        }).run();
    }

    private void requestOrderId(GoogleOrder order, final ProductDetails details) {
        // Checked again because the session can end while the store query runs.
        User user = user();
        if (user == null) {
            sendPayResult(false, ErrorCodeConstants.CODE_10020013, order);
            return;
        }
        Map<String, String> params = userParams(user);
        params.put("product_id", order.productId);
        params.put("product_type", order.productType);
        params.put("price_amount_micros", String.valueOf(order.priceAmountMicros));
        // String.valueOf turns a null currency or context into the text "null" instead of leaving
        // the key out.
        params.put("currency", String.valueOf(order.currency));
        params.put("context", String.valueOf(order.context));
        if (order.notifyUrl != null) {
            params.put("notify_url", order.notifyUrl);
        }
        // equals with a null goodId is false, so the flag is only sent after setGoogleGoodInfo has
        // named this product.
        if (order.productId.equals(goodId)) {
            params.put("is_offer_personalized", String.valueOf(offerPersonalized));
        }
        commands().requestCommand333(params, new PayRequestListener(order, params, 333, order.productType) {
            @Override
            public void onRequestResult(int cmd, boolean isSuccess, int errCode, String errMsg, GoogleOrder order,
                                        List<GoogleOrder> orderList, Map<String, String> params, Bundle extras) {
                if (isSuccess) {
                    // The order handed back by the listener is the one launched. launch keys it by
                    // its Lilith order id and tags the flow with that id, so the id must be set by
                    // the time 333 succeeds.
                    launch(order, details);
                } else {
                    sendPayResult(false, errCode, order);
                }
            }
        });
    }

    private void launch(GoogleOrder order, ProductDetails details) {
        pendingOrders.put(order.getLilithOrderId(), order);
        List<BillingFlowParams.ProductDetailsParams> products = new ArrayList<>();
        products.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        BillingResult result = client().launchBillingFlow(LilithSDK.getInstance().getActivity(), BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(products).setObfuscatedProfileId(order.getLilithOrderId()).build());
        // A flow that fails to open is taken out of pendingOrders and reported with the store's
        // response code mapped by toErrorCode.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            pendingOrders.remove(order.getLilithOrderId());
            PaymentLogReporter.reportPurchaseFailed("launch_billing_failed", result.getResponseCode(), result.getDebugMessage());
            sendPayResult(false, OrderJsonUtil.toErrorCode(result.getResponseCode()), order);
        }
    }

    /** The store's answer to a billing flow. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An error, or an OK with no purchase list, cannot be tied to one order, so every open
        // order fails with the same code. Iterating over a copy keeps the removals apart from the
        // loop.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            PaymentLogReporter.reportPurchaseFailed("purchase_failed", result.getResponseCode(), result.getDebugMessage());
            for (GoogleOrder order : new ArrayList<>(pendingOrders.values())) {
                pendingOrders.remove(order.getLilithOrderId());
                sendPayResult(false, OrderJsonUtil.toErrorCode(result.getResponseCode()), order);
            }
            return;
        }
        PaymentLogReporter.reportPurchaseOrders(TAG, "purchases_updated", purchases);
        // Each purchase is stored in unhandled before matching. One with no open order, such as
        // one whose flow outlived onDestroy, is still listed until it is consumed.
        for (Purchase purchase : purchases) {
            unhandled.put(purchase.getPurchaseToken(), purchase);
            GoogleOrder order = pendingOrders.remove(PayOrderHelper.getPurchaseExtraInfo(purchase));
            if (order != null) {
                // Only a purchase that matches an open order is reported now. The match also
                // removes the order, so a repeated update for the same purchase is not reported
                // twice.
                fillPurchase(order, purchase);
                reportPurchase(order);
            }
        }
    }

    /**
     * Copies the store's proof of payment onto the order; used both for live purchases and for
     * purchases rebuilt during sync.
     */
    private static void fillPurchase(GoogleOrder order, Purchase purchase) {
        order.purchaseToken = purchase.getPurchaseToken();
        order.googleOrderId = purchase.getOrderId();
        order.purchaseData = purchase.getOriginalJson();
        order.signature = purchase.getSignature();
    }

    /** Reports a paid purchase (334); the server's verdict decides whether it is consumed. */
    private void reportPurchase(GoogleOrder order) {
        // A lost session here leaves the purchase unconsumed in unhandled, where a later sync can
        // report it.
        User user = user();
        if (user == null) {
            sendPayResult(false, ErrorCodeConstants.CODE_10020013, order);
            return;
        }
        Map<String, String> params = userParams(user);
        params.put("order_id", order.getLilithOrderId());
        params.put("product_id", order.productId);
        params.put("purchase_token", order.purchaseToken);
        params.put("purchase_data", order.purchaseData);
        params.put("signature", String.valueOf(order.signature));
        PayRequestListener listener = new PayRequestListener(order, params, 334, order.productType) {
            @Override
            public void onRequestResult(int cmd, boolean isSuccess, int errCode, String errMsg, GoogleOrder order,
                                        List<GoogleOrder> orderList, Map<String, String> params, Bundle extras) {
                if (isSuccess) {
                    finish(order);
                } else {
                    sendPayResult(false, errCode, order);
                }
            }
        };
        // Marks the request as covering one order, unlike the list-based 335 sync.
        listener.setPayType(PayTypeConstants.TYPE_SINGLE_ORDER);
        commands().requestCommand334(params, listener);
    }

    /** Asks the store for its unconsumed purchases and syncs them with the server (335). */
    private void syncPurchases() {
        // Without a user nothing is queried. Only in-app products are queried, so subscription
        // purchases are not synced here.
        if (user() == null) {
            return;
        }
        client().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    // An error or an empty result ends the sync quietly.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || !PayOrderHelper.hasPurchases(purchases)) {
                        return;
                    }
                    PaymentLogReporter.reportPurchasesPoint(PaymentLogReporter.NEED_ACK_ORDERS, purchases);
                    Map<String, GoogleOrder> orderMap = new HashMap<>();
                    for (Purchase purchase : purchases) {
                        unhandled.put(purchase.getPurchaseToken(), purchase);
                        // One order is built per product of each purchase and keyed by product id.
                        // When several purchases share a product, the map keeps the order built
                        // last.
                        for (String productId : purchase.getProducts()) {
                            GoogleOrder order = new GoogleOrder(productId, BillingClient.ProductType.INAPP);
                            // The Lilith order id is recovered from the purchase itself, since no
                            // pending order exists for it.
                            order.setLilithOrderId(PayOrderHelper.getPurchaseExtraInfo(purchase));
                            fillPurchase(order, purchase);
                            orderMap.put(productId, order);
                        }
                    }
                    // The task is also given the raw purchases; the orders its onOrdersSynced
                    // returns are what go to the server.
                    new QuerySkuDetailTask(client(), BillingClient.ProductType.INAPP, 3, orderMap, purchases, new BillingAdapter() {
                        @Override
                        public void onOrdersSynced(String tag, ArrayList<GoogleOrder> orders, List<Purchase> purchases) {
                            requestSync(orders);
                        }
                    }).run();
                });
    }

    private void requestSync(List<GoogleOrder> orders) {
        User user = user();
        // An empty list sends no request.
        if (user == null || orders.isEmpty()) {
            return;
        }
        Map<String, String> params = userParams(user);
        JSONArray purchases = new JSONArray();
        for (GoogleOrder order : orders) {
            // Each entry is the purchase's original JSON as a string, so the server receives an
            // array of JSON strings.
            purchases.put(order.purchaseData);
        }
        params.put("purchases", purchases.toString());
        PayRequestListener listener = new PayRequestListener(params, 335) {
            @Override
            public void onRequestResult(int cmd, boolean isSuccess, int errCode, String errMsg, GoogleOrder order,
                                        List<GoogleOrder> orderList, Map<String, String> params, Bundle extras) {
                if (!isSuccess) {
                    return;
                }
                PaymentLogReporter.reportConsumePoint(PaymentLogReporter.ACKED_ORDERS, orderList);
                for (GoogleOrder synced : orderList) {
                    // Status 0 means the server accepted the order. Any other order stays
                    // unconsumed in unhandled and is offered again on the next sync.
                    if (synced.getLilithOrderStatus() == 0) {
                        finish(synced);
                    }
                }
            }
        };
        listener.setOrders(orders);
        commands().requestCommand335(params, listener);
    }

    /** The server accepted the order: the purchase is consumed and the game hears of it. */
    private void finish(final GoogleOrder order) {
        // In-app purchases are consumed; other types, such as subscriptions, are only dropped from
        // unhandled.
        if (BillingClient.ProductType.INAPP.equals(order.productType)) {
            client().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(order.purchaseToken).build(), (result, token) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Removed by the token the store returns, and only when consuming succeeded. A
                    // failed consume leaves the purchase listed, so a later sync retries it.
                    unhandled.remove(token);
                } else {
                    PaymentLogReporter.reportPurchaseFailed(PaymentLogReporter.ACK_ORDER_FAILED, result.getResponseCode(), result.getDebugMessage());
                }
            });
        } else {
            unhandled.remove(order.purchaseToken);
        }
        // The success broadcast goes out right away, without waiting for the consume. For an order
        // rebuilt by sync, context was never set, so the broadcast carries a null context.
        sendPayResult(true, 0, order);
    }

    /** The game consumes purchases it has handled itself. */
    private void consumeGoods(String[] tokens) {
        // No server report is made. A null array throws, and a failed consume is ignored, which
        // leaves the token in unhandled.
        for (String token : tokens) {
            client().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, purchaseToken) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    unhandled.remove(purchaseToken);
                }
            });
        }
    }

    /** Answers the game's query with the store's details of the products it knows. */
    private void queryItems(String[] productIds, String productType, final RemoteCallback callback) {
        PaymentLogReporter.reportQueryItems(TAG, productType, productIds);
        Map<String, GoogleOrder> orderMap = new HashMap<>();
        // A duplicate product id collapses into one map entry.
        for (String productId : productIds) {
            orderMap.put(productId, new GoogleOrder(productId, productType));
        }
        new QuerySkuDetailTask(client(), productType, 2, orderMap, null, new BillingAdapter() {
            @Override
            public void onProductsLoaded(int status, ArrayList<GoogleOrder> orders, List<ProductDetails> productList) {
                JSONArray items = new JSONArray();
                try {
                    // An exception while building an item ends the loop. The items added before it
                    // are still sent, and the answer still reports success.
                    for (ProductDetails details : productList) {
                        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                        items.put(new JSONObject().put("productId", details.getProductId()).put("type", details.getProductType())
                                .put("title", details.getTitle()).put("price", offer.getFormattedPrice())
                                .put("price_amount_micros", offer.getPriceAmountMicros()).put("currency", offer.getPriceCurrencyCode()));
                    }
                } catch (Exception e) {
                    LLog.re(TAG, "queryItems", e);
                }
                Bundle bundle = new Bundle();
                bundle.putString("items", items.toString());
                answer(callback, true, 0, bundle);
            }

            @Override
            public void onRequestError(int errorCode, String message) {
                answer(callback, false, errorCode, null);
            }
        }).run();
    }

    private static void answer(RemoteCallback callback, boolean success, int code, Bundle data) {
        // A null callback means the caller wants no answer.
        if (callback == null) {
            return;
        }
        // The callback is a remote interface; a RemoteException is logged and not rethrown.
        try {
            callback.onResult(success, code, data);
        } catch (RemoteException e) {
            LLog.w(TAG, "answer:", e);
        }
    }

    private void sendPayResult(boolean success, int errCode, GoogleOrder order) {
        // The order id is null for failures that happen before the server issued one, and context
        // is whatever the game passed to startPay.
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", TYPE_PAY_RESULT);
        intent.putExtra("success", success);
        intent.putExtra("err_code", errCode);
        intent.putExtra("product_id", order.productId);
        intent.putExtra("order_id", order.getLilithOrderId());
        intent.putExtra("context", order.context);
        SdkRuntime.getInstance().sendBroadcast(intent);
    }

    /** Events 321/607/608/301 carry [success, (code,) params, bundle or data...] as their handlers dispatch them. */
    private void relayOrderResult(int cmd, Object[] args) {
        // Only a Boolean TRUE counts as success. The first Integer after args[0] becomes the code,
        // and only on failure; the first JSONObject becomes data. For [false, 1002, params, json]
        // this gives success false, code 1002 and that JSON. For [true, 5, json] the code stays 0.
        boolean success = Boolean.TRUE.equals(args[0]);
        int code = 0;
        JSONObject data = null;
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof Integer && code == 0 && !success) {
                code = (Integer) args[i];
            } else if (args[i] instanceof JSONObject && data == null) {
                data = (JSONObject) args[i];
            }
        }
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", TYPE_PAY_ORDER_RESULT);
        intent.putExtra("cmd", cmd);
        intent.putExtra("success", success);
        intent.putExtra("err_code", code);
        // data is sent as JSON text, or as null when no JSONObject was found.
        intent.putExtra("data", data != null ? data.toString() : null);
        SdkRuntime.getInstance().sendBroadcast(intent);
    }

    /** A billing callback that hears nothing but what a task overrides. */
    private static class BillingAdapter extends BillingCallback {
        public void onStatusChanged(int status) {}
        public void onOrderStatus(int status, GoogleOrder order) {}
        public void onRequestError(int cmd, String requestTag) {}
        public void onProductsLoaded(int status, ArrayList<GoogleOrder> orders, List<ProductDetails> productList) {}
        public void onPurchasesRestored(int status, List<Purchase> purchases, List<Purchase> purchaseHistoryRecords) {}
        public void onPurchaseResult(BillingResult result, List<Purchase> purchases, GoogleOrder order) {}
        public void onPurchaseQueried(BillingResult billingResult, List<Purchase> purchases, List<ProductDetails> productDetails) {}
        public void onOrderConsumed(GoogleOrder order, BillingResult result) {}
        public void onOrderProductsLoaded(GoogleOrder order, List<ProductDetails> productDetails) {}
        public void onOrdersSynced(String openId, ArrayList<GoogleOrder> orders, List<Purchase> purchases) {}
        public void onOrdersUpdated(String openId, List<GoogleOrder> orders, List<Purchase> purchases) {}
        public void onPurchasesUpdated(List<Purchase> purchases) {}
        public void onOrdersReported(List<GoogleOrder> orders, int type) {}
        public void onErrorMessage(int status, String msg) {}
        public void onOrderAcknowledged(GoogleOrder order, BillingResult result) {}
    }
}
