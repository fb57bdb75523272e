/*
 * Google Play Billing stand-in (not served here; a plain stand-in, not rebuilt). The client answers
 * from what it is configured with: product details are the catalog given to configure(); a billing
 * flow closes without a purchase (unpaid: USER_CANCELED, no purchases) unless a test has set
 * purchaseAnswer; owned purchases are those a completed flow left and that were not consumed.
 * Answers arrive on the main looper, as the store's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Completes a billing flow: the purchase the store reports for it, or null when none completes. */
    public interface PurchaseAnswer {
        Purchase purchase(BillingFlowParams params) throws Exception;
    }

    /** The store's catalog, by product id. */
    static final Map<String, ProductDetails> catalog = new ConcurrentHashMap<>();
    /** Purchases completed and not consumed, by token. */
    static final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    /** Unset: no purchase completes. */
    public static volatile PurchaseAnswer purchaseAnswer;

    /** The catalog the store offers; replaces the previous one and forgets owned purchases. */
    public static void configure(ProductDetails... products) {
        catalog.clear();
        owned.clear();
        purchaseAnswer = null;
        for (ProductDetails product : products) {
            catalog.put(product.getProductId(), product);
        }
    }

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, whereas Play Billing's
         * build() throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new StandIn(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * Answers every call at once with no connection, whereas Play Billing's client needs
     * startConnection to finish first and otherwise answers SERVICE_DISCONNECTED.
     */
    private static final class StandIn extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        StandIn(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
            final List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = catalog.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
            main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
            ProductDetails details = params.getProductDetails();
            if (details == null || catalog.get(details.getProductId()) == null) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product");
            }
            final PurchaseAnswer answer = purchaseAnswer;
            main.post(() -> {
                try {
                    Purchase purchase = answer == null ? null : answer.purchase(params);
                    if (purchase == null) {
                        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "closed without a purchase"), null);
                        return;
                    }
                    owned.put(purchase.getPurchaseToken(), purchase);
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                } catch (Exception e) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR, e.toString()), null);
                }
            });
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
            final List<Purchase> found = new ArrayList<>();
            for (Purchase purchase : owned.values()) {
                for (String productId : purchase.getProducts()) {
                    ProductDetails details = catalog.get(productId);
                    if (details != null && details.getProductType().equals(params.productType)) {
                        found.add(purchase);
                        break;
                    }
                }
            }
            main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
        }

        @Override
        public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
            final boolean consumed = params.purchaseToken != null && owned.remove(params.purchaseToken) != null;
            main.post(() -> listener.onConsumeResponse(consumed ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken));
        }
    }
}
