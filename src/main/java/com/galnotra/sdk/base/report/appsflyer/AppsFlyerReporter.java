/*
 * Connects the SDK's reporting interface to the AppsFlyer library inside the SDK process. At
 * creation it fills dapParams with device and install data, sets identifier collection options,
 * and two seconds later on the main thread hands dapParams to AppsFlyer as additional data before
 * init and start. Once AppsFlyer returns a non-empty UID, the UID is sent through the extra-id
 * logger and stored in preferences. While the UID is empty, a lookup is retried every five
 * seconds, and the send is tried again at end of login if it has not succeeded. Plain events and
 * revenue events go to logEvent, and entries with an empty key or value are dropped.
 */
package com.galnotra.sdk.base.report.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.ComponentFactory;
import com.galnotra.sdk.InstallReferrerCallback;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.DependencyManager;
import com.galnotra.sdk.UserSessionManager;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.DebugType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class AppsFlyerReporter extends BaseReporter {
    public static final String TAG = "AppsFlyerReporter";
    /**
     * Filled by the Timer in collectDapInfo from preference key "firebase_id"; it is copied into
     * dapParams only once it is non-empty.
     */
    public String appInstanceId;
    public Context context;
    /**
     * Set by initAppsFlyer and by each retry, and stays empty until AppsFlyer yields a UID;
     * reportEndLogin reads it to decide on a resend.
     */
    public String appsFlyerUid;
    /**
     * Written from the install-referrer callback, the Timer thread and the creation thread, which
     * is why it is a concurrent map; it rejects null keys and values.
     */
    public final ConcurrentHashMap<String, Object> dapParams = new ConcurrentHashMap<>();
    /**
     * Becomes true only in the extra-id success callback, so a failed or still-pending send leaves
     * it false and allows the resend in reportEndLogin.
     */
    public boolean extraIdReported = false;

    /**
     * af的conversion监听
     */
    public AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> data) {
            // Conversion and attribution data are only logged key by key; nothing is stored or
            // forwarded.
            for (String attrName : data.keySet()) {
                LLog.d(TAG, "onConversionDataSuccess attribute: " + attrName + " = " + data.get(attrName));
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            LLog.d(TAG, "error getting conversion data: " + errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            for (String attrName : attributionData.keySet()) {
                LLog.d(TAG, "onAppOpenAttribution attribute: " + attrName + " = " + attributionData.get(attrName));
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            LLog.d(TAG, "error onAttributionFailure : " + errorMessage);
        }
    };

    /**
     * Success is reported asynchronously, so the preferences write below runs whatever the
     * outcome. It stores the field appsFlyerUid rather than uid; every caller passes that
     * field, so the two values match.
     */
    private void reportExtraId(final Context context, String uid) {
        //自己上报到服务器
        AliLogTrackInteriorManager.getInstance().reportExtraId(context.getApplicationContext(), uid, new AliLogerInteriorCallBack() {
            @Override
            public void onSuccess() {
                extraIdReported = true;
                LLog.reportTraceDebugLog(TAG, "extra_id_log report success");
            }

            @Override
            public void onFailure() {
                LLog.re(TAG, "report extra_id fail");
            }
        });
        //保存到sharedPreferences
        final SharedPreferences saveAFInfo = context.getSharedPreferences("apps_flyer", Context.MODE_PRIVATE);
        // apply writes in the background to file "apps_flyer" under key "apps_flyer_uid".
        saveAFInfo.edit().putString("apps_flyer_uid", appsFlyerUid).apply();
    }

    /**
     * Runs on the main thread about two seconds after onCreateInSdkProcess. A failure in
     * setAdditionalData is only printed, and init and start still run.
     */
    private void initAppsFlyer(String appFlyerToken) {
        try {
            AppsFlyerLib.getInstance().setAdditionalData(dapParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppsFlyerLib.getInstance().init(appFlyerToken, conversionListener, context);
        AppsFlyerLib.getInstance().start(context);

        // The UID can still be empty right after start; in that case the polling in
        // retryGetAppsFlyerID takes over instead of the immediate send.
        appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        LLog.d(TAG, "af ad_id = " + appsFlyerUid);
        if (TextUtils.isEmpty(appsFlyerUid)) {
            retryGetAppsFlyerID(context);
        } else {
            reportExtraId(context, appsFlyerUid);
        }
    }

    @Override
    public void onCreateInMainProcess() {
    }

    @Override
    public void onCreateInSdkProcess() {
        context = SdkRuntime.getInstance().getContext();
        // Without a context nothing is set up, so appsFlyerUid stays null and reportEndLogin never
        // sends.
        if (context == null) {
            LLog.d(TAG, "application is null");
            return;
        }
        try {
            final String appFlyerToken = SdkRuntime.getInstance().getConfigParms().getAppFlyerToken();
            // Without a dev key the method returns before collecting data, so dapParams stays
            // empty and AppsFlyer is never started.
            if (TextUtils.isEmpty(appFlyerToken)) {
                LLog.e(TAG, "==== AppsFlyerReporter dev_key  is null");
                return;
            }
            // Runs before the delayed init, so the asynchronous referrer lookup and the
            // instance-id polling get a head start on filling dapParams.
            collectDapInfo();
            AppsFlyerLib.getInstance().setDebugLog(DependencyManager.getInstance().isInfoSwitchEnabled(DebugType.TYPE_DEBUG));
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId(SdkRuntime.getInstance().getContext()));
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getDeviceId(context));

            // initialize AppsFlyer after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAppsFlyer(appFlyerToken);
                }
            }, 2000);
        } catch (Exception e) {
            LLog.d(TAG, "error onCreateInSDKProcess : " + e);
            e.printStackTrace();
        }
    }


    private void putInstallReferrer(String installReferrer) {
        // The null check is needed because dapParams, a ConcurrentHashMap, throws on null values.
        if (installReferrer != null) {
            LLog.d(TAG, "af getInstallReferrer " + installReferrer);
            dapParams.put("dap_install_referrer", installReferrer);
        }
    }

    /**
     * Answers synchronously from cache when possible; otherwise it connects to the install
     * referrer service and calls back later, and only on the OK response code.
     */
    public void getInstallReferrer(Context context, final InstallReferrerCallback callback) {
        if (context == null || callback == null) {
            LLog.e(TAG, "getInstallReferrer context or callback is null");
            return;
        }
        final SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".device_info", Context.MODE_PRIVATE);
        // A stored empty string counts as absent, so the service is asked again.
        if (sp.contains("install_referrer")) {
            String referrer = sp.getString("install_referrer", null);
            if (!TextUtils.isEmpty(referrer)) {
                LLog.d(TAG, "af getInstallReferrer sp contains install referrer");
                callback.onResult(referrer);
                return;
            }
        }
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            LLog.d(TAG, "getInstallReferrer OK");
                            ReferrerDetails response;
                            try {
                                response = referrerClient.getInstallReferrer();
                                if (response != null) {
                                    String referrer = response.getInstallReferrer();
                                    callback.onResult(referrer);
                                    // The callback runs before the value is cached; commit writes
                                    // synchronously.
                                    sp.edit().putString("install_referrer", referrer).commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // On these codes the callback is never called, so the referrer is simply
                        // missing from dapParams.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // API not available on the current Play Store app
                            LLog.e(TAG, "getInstallReferrer not support or unavailable");
                            break;
                        default:
                            break;
                    }
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    LLog.w(TAG, "getInstallReferrer onInstallReferrerServiceDisconnected");
                }
            });
        } catch (Exception e) {
            LLog.w(TAG, "getInstallReferrer exception");
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the UID. If it is still empty, another attempt is scheduled, so attempts repeat
     * every five seconds until a UID appears.
     */
    private void retryReportExtraId(final Context context) {
        appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if (!TextUtils.isEmpty(appsFlyerUid)) {
            LLog.d(TAG, "af re get ad_id = " + appsFlyerUid);
            reportExtraId(context, appsFlyerUid);
        } else {
            retryGetAppsFlyerID(context);
        }
    }

    private void retryGetAppsFlyerID(final Context context) {
        LLog.re(TAG, "retryGetAppsFlyerID: ");
        // Posted on the main looper with a 5000 ms delay; each attempt schedules at most one
        // further attempt.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                retryReportExtraId(context);
            }
        }, 5 * 1000);
    }


    /** dapParams takes no null values, so an absent one is left out. */
    private void putIfPresent(String key, Object value) {
        if (value != null) {
            dapParams.put(key, value);
        }
    }

    private void collectDapInfo() {
        try {
            getInstallReferrer(SdkRuntime.getInstance().getContext(), new InstallReferrerCallback() {
                @Override
                public void onResult(String referrer) {
                    putInstallReferrer(referrer);
                }
            });
            // Ticks every second, starting one second after scheduling. Reading and storing happen
            // on different ticks. For example, if the id is found at tick one (about 1 s), it is
            // put into dapParams and the timer is cancelled at tick two (about 2 s).
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                // Captured when the task is constructed. Once more than 10 000 ms have passed, the
                // timer is cancelled whether or not an id was found, which allows roughly ten
                // ticks.
                public long startTime = System.currentTimeMillis();

                @Override
                public void run() {
                    if (TextUtils.isEmpty(appInstanceId)) {
                        SharedPreferences sharedPreferences = SdkRuntime.getInstance().getContext().getSharedPreferences("lilith_fireBase_Token", Context.MODE_PRIVATE);
                        appInstanceId = sharedPreferences.getString("firebase_id", "");
                    } else {
                        dapParams.put("app_instance_id", appInstanceId);
                        timer.cancel();
                    }
                    long endTime = System.currentTimeMillis();
                    if ((endTime - startTime) > 10 * 1000) {
                        timer.cancel();
                    }
                }
            }, 1000, 1000);

            // Records "dev" when the SDK runs in debug mode and "product" otherwise.
            dapParams.put("sdk_debug_mode", SdkRuntime.getInstance().getConfigParms().isSDKDebug() ? "dev" : "product");
            // Raw Map, so the values read below are plain Objects copied under the same keys.
            Map dapMap = AppUtils.getDapInfo(SdkRuntime.getInstance().getContext());
            if (dapMap != null) {
                putIfPresent("aos_channel", dapMap.get("aos_channel"));
                putIfPresent("aos_adid", dapMap.get("aos_adid"));
                putIfPresent("game_id", dapMap.get("game_id"));
            }
            putIfPresent("mac_address", DeviceUtils.getMacAddress(SdkRuntime.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects empty names and names of 45 or more characters. For example, a 44-character name is
     * sent and a 45-character one is dropped. Pairs with an empty key or value are skipped, and
     * the listener only logs the outcome.
     */
    @Override
    public void report(String name, String category, Map<String, String> values) {
        LLog.d(TAG, "af report name " + name);
        if (TextUtils.isEmpty(name)) {
            LLog.d(TAG, "af report name is null");
            return;
        }
        if (name.length() >= 45) {
            LLog.re(TAG, "event name is over long");
            return;
        }
        try {
            Map<String, Object> eventValues = new HashMap();
            if (values != null && !values.isEmpty()) {
                for (String key : values.keySet()) {
                    String value = values.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        eventValues.put(key, value);
                    }
                }
            }
            AppsFlyerLib.getInstance().logEvent(SdkRuntime.getInstance().getContext(), name, eventValues, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    LLog.reportTraceDebugLog(TAG, name + ", Event report successful");
                }

                @Override
                public void onError(int code, String message) {
                    LLog.re(TAG, name + ", Event failed to be sent:\n" +
                            "Error code: " + code + "\n"
                            + "Error description: " + message);
                }
            });
        } catch (Exception e) {
            LLog.w(TAG, "af report is exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * A LinkedHashMap keeps the caller's entry order, with currency and revenue added last, so
     * they overwrite any caller entry under the same keys. "Purchase" in any letter case is logged
     * as the library's purchase event type. Unlike report, there is no length check and no result
     * listener.
     */
    @Override
    public void reportWithRevenue(String name, String category, String currency, double revenue, Map<String, String> values) {
        try {
            LLog.d(TAG, "report Revenue name = " + name + ", currency = " + currency + ", revenue = " + revenue);
            Map<String, Object> eventValues = new LinkedHashMap();
            if (values != null && !values.isEmpty()) {
                for (String key : values.keySet()) {
                    String value = values.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        eventValues.put(key, value);
                    }
                }
            }
            eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
            eventValues.put(AFInAppEventParameterName.REVENUE, revenue);
            if ("Purchase".equalsIgnoreCase(name)) {
                AppsFlyerLib.getInstance().logEvent(SdkRuntime.getInstance().getContext(), AFInAppEventType.PURCHASE, eventValues);
            } else {
                AppsFlyerLib.getInstance().logEvent(SdkRuntime.getInstance().getContext(), name, eventValues);
            }
        } catch (Exception e) {
            LLog.w(TAG, "af reportWithRevenue is exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Resends only when no send has succeeded and a UID is already known; the login parameters are
     * not used.
     */
    @Override
    public void reportEndLogin(int loginType, String source, String loginId, boolean success) {
        if (!extraIdReported && !TextUtils.isEmpty(appsFlyerUid)) {
            LLog.d(TAG, "extra_id_log report at end_login");
            reportExtraId(context, appsFlyerUid);
        } else {
            LLog.d(TAG, "extra_id_log has reported");
        }
    }

    @Override
    public void reportRegister() {
        LLog.d(TAG, "af reportRegister: ");
        // Manager index 0 is cast to UserSessionManager. When there is no current user, nothing is
        // reported.
        UserSessionManager userSession = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = userSession.getUser();
        if (user != null) {
            report("activation", null, String.valueOf(user.getAppUid()));
        }
    }
}
