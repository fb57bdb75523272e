/* Merges the server's items (334/335) into the orders they answer, matched by purchase token. */
package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.List;

public class GoogleOrderUtil {

    /** Copies an item's order id, context and verdict onto the order. */
    public static void fillOrder(PurchaseVo.Item item, GoogleOrder order) {
        if (item == null || order == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.orderId)) {
            order.setLilithOrderId(item.orderId);
        }
        if (!TextUtils.isEmpty(item.context)) {
            order.context = item.context;
        }
        order.setLilithOrderStatus(item.getResultCode());
    }

    /** Fills each order from the item with its purchase token. */
    public static void fillOrders(List<PurchaseVo.Item> items, List<GoogleOrder> orders, int cmd) {
        if (items == null || orders == null) {
            return;
        }
        for (PurchaseVo.Item item : items) {
            fillOrder(item, find(item, orders));
        }
    }

    /** Sets each order's verdict from its item. */
    public static void updateOrders(List<PurchaseVo.Item> items, List<GoogleOrder> orders) {
        if (items == null || orders == null) {
            return;
        }
        for (PurchaseVo.Item item : items) {
            GoogleOrder order = find(item, orders);
            if (order != null) {
                order.setLilithOrderStatus(item.getResultCode());
            }
        }
    }

    private static GoogleOrder find(PurchaseVo.Item item, List<GoogleOrder> orders) {
        for (GoogleOrder order : orders) {
            if (order != null && item.purchaseToken != null && item.purchaseToken.equals(order.getPurchaseToken())) {
                return order;
            }
        }
        return null;
    }
}
