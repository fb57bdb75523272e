/*
 * The server's answer to a purchase report (334) or an order sync (335): one item per purchase,
 * each with the Lilith order it belongs to and the server's verdict (result_code 0 = accepted).
 */
package com.galnotra.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseVo {
    @SerializedName("items")
    public List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("purchase_token")
        public String purchaseToken;
        @SerializedName("result_code")
        public int resultCode;
        @SerializedName("context")
        public String context;

        public int getResultCode() {
            return resultCode;
        }

        @Override
        public String toString() {
            return "Item{order_id=" + orderId + ", product_id=" + productId + ", result_code=" + resultCode + "}";
        }
    }

    @Override
    public String toString() {
        return "PurchaseVo{items=" + items + "}";
    }
}
