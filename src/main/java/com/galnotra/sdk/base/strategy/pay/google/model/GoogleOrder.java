/*
 * One Google Play order: the product, its price as the store gives it, the Lilith order id the
 * server issued (333), the store's purchase once paid, and the server's verdict on it (0 = success).
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import java.io.Serializable;

public class GoogleOrder implements Serializable {
    public static final long serialVersionUID = 1L;
    /** The server has not ruled on the order yet. */
    public static final int STATUS_UNKNOWN = -1;

    public String productId;
    public String productType;
    public String price;
    public long priceAmountMicros;
    public String currency;
    public String context;
    public String notifyUrl;
    public String lilithOrderId;
    public int lilithOrderStatus = STATUS_UNKNOWN;
    public String googleOrderId;
    public String purchaseToken;
    public String purchaseData;
    public String signature;

    public GoogleOrder() {
    }

    public GoogleOrder(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getLilithOrderId() {
        return lilithOrderId;
    }

    public void setLilithOrderId(String lilithOrderId) {
        this.lilithOrderId = lilithOrderId;
    }

    public int getLilithOrderStatus() {
        return lilithOrderStatus;
    }

    public void setLilithOrderStatus(int lilithOrderStatus) {
        this.lilithOrderStatus = lilithOrderStatus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "GoogleOrder{productId=" + productId + ", type=" + productType + ", price=" + price
                + ", lilithOrderId=" + lilithOrderId + ", status=" + lilithOrderStatus
                + ", googleOrderId=" + googleOrderId + ", purchaseToken=" + purchaseToken + "}";
    }
}
