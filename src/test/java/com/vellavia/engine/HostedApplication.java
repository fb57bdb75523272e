/*
 * This Application subclass clears every static SDK holder it names, shuts down the log-token
 * executor and starts the SDK's second process. Only then does it run the parent's startup.
 */
package com.vellavia.engine;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.galnotra.sdk.DependencyManager;
import com.galnotra.sdk.NetworkDiagnose;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SdkHost;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SharedPrefsStore;
import com.galnotra.sdk.core.HttpRequestHelper;
import com.galnotra.sdk.core.ParkWayInitializer;
import com.galnotra.sdk.core.RequestQueueManager;
import com.galnotra.sdk.logalihelper.AliLogParams;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;
import com.galnotra.sdk.logalihelper.AliLogerDiagnoseManager;
import com.galnotra.sdk.logalihelper.SlsConfigStore;
import com.galnotra.sdk.logalihelper.SlsTokenRefresher;
import com.galnotra.sdk.logalihelper.SlsTokenRequester;
import com.galnotra.sdk.logalihelper.SlsTokenScheduler;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

/**
 * The game's application as the host starts it: in a fresh process (Robolectric keeps static
 * state between tests, so the SDK's singletons are cleared), with the SDK's second process up and
 * its service ready for the bind that MyApplication makes.
 */
public class HostedApplication extends MyApplication {
    @Override
    public void onCreate() {
        LilithSDK.instance = null;
        // 24 * 60 is 1440 minutes, a full day, so anything waiting on this delay does not come due
        // during a test.
        com.galnotra.sdk.MobileScoreManager.delayMinutes = 24 * 60;
        SdkRuntime.INSTANCE = null;
        SharedPrefsStore.instance = null;
        RequestQueueManager.instance = null;
        HttpRequestHelper.instance = null;
        ParkWayInitializer.instance = null;
        DependencyManager.instance = null;
        // The strategy lists are cleared in place, so a class registered by an earlier application
        // is not listed twice.
        DependencyManager.loginStrategyClasses.clear();
        DependencyManager.shareStrategyClasses.clear();
        DependencyManager.payStrategyClasses.clear();
        com.android.billingclient.api.BillingClient.configure();
        NetworkDiagnose.instance = null;
        Adjust.state = new Adjust.State();
        AppsFlyerLib.instance = null;
        // The executor is shut down before the scheduler is dropped, so a refresh scheduled by an
        // earlier application cannot fire afterwards.
        if (SlsTokenScheduler.instance != null && SlsTokenScheduler.instance.executor != null) SlsTokenScheduler.instance.executor.shutdownNow();
        SlsTokenScheduler.instance = null;
        SlsTokenRequester.instance = null;
        SlsTokenRefresher.instance = null;
        SlsConfigStore.instance = null;
        AliLogerLocalParmsCenter.sInstance = null;
        AliLogerLocalParmsCenter.logClientExpedited = null;
        AliLogerLocalParmsCenter.logInteriorErrorLogClient = null;
        AliLogerLocalParmsCenter.logCPLogClient = null;
        AliLogerLocalParmsCenter.logGameLogClient = null;
        AliLogParams.instance = null;
        AliLogTrackInteriorManager.instance = null;
        AliLogerDiagnoseManager.instance = null;
        LogConfigSettingHelper.sInstance = null;
        // Must stay before super.onCreate(), which makes the bind to this process's service.
        SdkHost.startSdkProcess(this);
        super.onCreate();
    }
}
