/*
 * A service module with empty lifecycle hooks; queryIpv6 logs and then starts the IPv6 check on
 * the handler registered under index 25.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LLog;

// IPv6检测模块
public class IPv6Helper extends BaseServiceModule {

    public static final String TAG = "IPv6Manager";

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    public void queryIpv6(){
        LLog.d(TAG, "queryIPV6");
        ((IPv6Handler)SdkRuntime.getInstance().getHandler(25)).startIpv6Check();
    }
}
