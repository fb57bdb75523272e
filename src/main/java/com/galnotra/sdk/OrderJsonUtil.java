/* Fills orders from the store's product details, and turns the store's response codes into the SDK's. */
package com.galnotra.sdk;

import com.android.billingclient.api.ProductDetails;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.ErrorConstants;

import java.util.ArrayList;

public class OrderJsonUtil {

    /**
     * Sets the product id and type on the given order, copies the one-time offer's display price,
     * micro-unit amount and currency code when the details have such an offer, and appends the
     * order to the list either way.
     */
    public static void appendOrder(String tag, int taskType, String productId, String productType, GoogleOrder order,
                                   ProductDetails details, ArrayList<GoogleOrder> orders) {
        order.productId = productId;
        order.setProductType(productType);
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        // The details give no one-time offer for a product without one, such as a subscription;
        // the order's price fields then keep whatever they held.
        if (offer != null) {
            order.price = offer.getFormattedPrice();
            order.priceAmountMicros = offer.getPriceAmountMicros();
            order.currency = offer.getPriceCurrencyCode();
        }
        orders.add(order);
    }

    /** 0 here means the store answered without the product: it is unavailable. */
    public static int toErrorCode(int billingResponseCode) {
        // Other store codes, such as 6 or 8, fall to the default failure.
        switch (billingResponseCode) {
            case 0:
            case 4:
                return ErrorConstants.ERR_PAY_THIRD_PARTY_ITEM_UNAVAILABLE;
            case 1:
                return ErrorConstants.ERR_PAY_THIRD_PARTY_USER_CANCELED;
            case 2:
            case 3:
                return ErrorConstants.ERR_PAY_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED;
            case 7:
                return ErrorConstants.ERR_PAY_THIRD_PARTY_ITEM_OWNED;
            default:
                return ErrorConstants.ERR_PAY_THIRD_PARTY_FAILED;
        }
    }
}
