/* Emptiness checks and log forms of Google orders and store purchases, for the payment log. */
package com.galnotra.sdk;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.List;

public class PayOrderHelper {

    /**
     * Null and an empty list both give false; the join methods below need a non-null list.
     */
    public static boolean hasGoogleOrders(List<GoogleOrder> orders) {
        return orders != null && !orders.isEmpty();
    }

    public static boolean hasPurchases(List<Purchase> purchases) {
        return purchases != null && !purchases.isEmpty();
    }

    public static JsonObject googleOrderToJson(GoogleOrder order) {
        // Gson maps the order's fields to a JSON object under their declared names, so the log
        // shows what the order holds.
        return new Gson().toJsonTree(order).getAsJsonObject();
    }

    public static String googleOrdersToString(List<GoogleOrder> orders) {
        // Each order becomes one element of a JSON array, so two orders log as [{...},{...}].
        JsonArray array = new JsonArray();
        for (GoogleOrder order : orders) {
            array.add(googleOrderToJson(order));
        }
        return array.toString();
    }

    public static JsonObject purchaseToJson(Purchase purchase) {
        // The store's original purchase JSON is parsed back into a tree so it nests as an object
        // in an array instead of as an escaped string.
        return JsonParser.parseString(purchase.getOriginalJson()).getAsJsonObject();
    }

    public static String purchaseToString(Purchase purchase) {
        return purchaseToJson(purchase).toString();
    }

    public static String purchasesToString(List<Purchase> purchases) {
        JsonArray array = new JsonArray();
        for (Purchase purchase : purchases) {
            array.add(purchaseToJson(purchase));
        }
        return array.toString();
    }

    /** The Lilith order id the purchase carries from its billing flow; empty when it has none. */
    public static String getPurchaseExtraInfo(Purchase purchase) {
        Purchase.AccountIdentifiers ids = purchase.getAccountIdentifiers();
        // Both the identifiers and the profile id may be null, and either case gives the empty
        // string.
        return ids != null && ids.getObfuscatedProfileId() != null ? ids.getObfuscatedProfileId() : "";
    }
}
