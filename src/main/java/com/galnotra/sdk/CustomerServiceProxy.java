/*
 * What LilithSDK needs from the customer-service SDK, which it loads by class name. That SDK is
 * absent from this build, so LilithSDK keeps no proxy and its customer-service calls do nothing.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.model.RoleInfo;

import java.util.Locale;

public interface CustomerServiceProxy extends CustomerServiceInterface, AbstractLilithSDK.CallerAware {

    void init(Context context);

    void release();

    void updateLocale(Locale locale);

    void updateRoleInfo(RoleInfo roleInfo);
}
