/* Google Play Billing stand-in (not served here): the answer to consuming a purchase. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
