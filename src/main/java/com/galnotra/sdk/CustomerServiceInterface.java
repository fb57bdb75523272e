/*
 * The customer-service calls that the SDK offers the game. LilithSDK passes them to the
 * customer-service SDK when that SDK is present (see CustomerServiceProxy).
 */
package com.galnotra.sdk;

public interface CustomerServiceInterface {

    /**
     * Told about the customer-service session by the customer-service SDK.
     */
    interface CustomerServiceListener {
    }

    void setCustomerServiceDebug(boolean enable);

    void setUpCustomerService(String userId, CustomerServiceListener csListener);

    void showCustomerServicePage(String tag);
}
