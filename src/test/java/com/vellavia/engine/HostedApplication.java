package com.vellavia.engine;

import com.galnotra.sdk.DependencyManager;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SdkHost;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SharedPrefsStore;
import com.galnotra.sdk.core.HttpRequestHelper;
import com.galnotra.sdk.core.ParkWayInitializer;
import com.galnotra.sdk.core.RequestQueueManager;

/**
 * The game's application as the host starts it: in a fresh process (Robolectric keeps static
 * state between tests, so the SDK's singletons are cleared), with the SDK's second process up and
 * its service ready for the bind that MyApplication makes.
 */
public class HostedApplication extends MyApplication {
    @Override
    public void onCreate() {
        LilithSDK.instance = null;
        com.galnotra.sdk.MobileScoreManager.delayMinutes = 24 * 60;
        SdkRuntime.INSTANCE = null;
        SharedPrefsStore.instance = null;
        RequestQueueManager.instance = null;
        HttpRequestHelper.instance = null;
        ParkWayInitializer.instance = null;
        DependencyManager.instance = null;
        DependencyManager.loginStrategyClasses.clear();
        DependencyManager.shareStrategyClasses.clear();
        DependencyManager.payStrategyClasses.clear();
        com.android.billingclient.api.BillingClient.configure();
        SdkHost.startSdkProcess(this);
        super.onCreate();
    }
}
