/* Base of the store queries: the billing client asked, and the callback that hears the answer. */
package com.galnotra.sdk;

import com.android.billingclient.api.BillingClient;

public abstract class BaseQueryTask implements Runnable {
    public BillingCallback listener;
    public BillingClient billingClient;

    public BaseQueryTask(BillingClient billingClient, BillingCallback listener) {
        this.billingClient = billingClient;
        this.listener = listener;
    }

    public void setListener(BillingCallback listener) {
        this.listener = listener;
    }

    public BillingCallback getListener() {
        return listener;
    }
}
