/* Google Play Billing stand-in (not served here): the answer to a query of the purchases the user owns. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
