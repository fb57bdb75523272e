/*
 * Sends app events, revenue and registration to the Adjust SDK from the SDK process.
 * onCreateInSdkProcess reads the runtime config parameters, builds and starts an AdjustConfig, and
 * attaches session callback parameters such as install referrer, debug mode, channel info,
 * instance id and IMEI. It also starts two one-second polling timers that fill the adId and
 * appInstanceId fields in the background. The report methods build AdjustEvent objects that carry
 * the event name, the caller's data and the device fields gathered at creation, so they rely on
 * onCreateInSdkProcess having run first.
 */
package com.galnotra.sdk.base.report.adjust;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.ComponentFactory;
import com.galnotra.sdk.InstallReferrerCallback;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UserSessionManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdjustReporter extends BaseReporter {
    public static final String TAG = "AdjustReporter";
    public String macAddress;
    public String androidId;
    /**
     * Written both by the attribution listener and by the attribution timer thread. Each time one
     * of them changes it, it is persisted under "adid" in the "lilith_adjust_adid" preferences.
     */
    public String adId;
    /**
     * Stays null until the firebase polling task finds a non-empty "firebase_id" preference, so
     * events tracked earlier carry no app_instance_id.
     */
    public String appInstanceId;
    /**
     * Set only in onCreateInSdkProcess; reportRegister does nothing while it is null.
     */
    public String registerToken;
    /**
     * Created in onCreateInSdkProcess; its task cancels it once an adid has been reported or the
     * time limit has passed.
     */
    public Timer attributionTimer;

    @Override
    public void onRestoreState(Bundle bundle) {
        // Forwards the data URI of a stored "intent" to Adjust as an opened URL; bundles without
        // that key are ignored.
        if (bundle != null && bundle.containsKey("intent")) {
            Adjust.appWillOpenUrl(((Intent) bundle.getParcelable("intent")).getData(), SdkRuntime.getInstance().getContext());
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        if (bundle != null && bundle.containsKey("intent")) {
            Adjust.appWillOpenUrl(((Intent) bundle.getParcelable("intent")).getData(), SdkRuntime.getInstance().getContext());
        }
    }

    @Override
    public void onCreateInMainProcess() {

    }

    @Override
    public void onCreateInSdkProcess() {
        LLog.d(TAG, "onCreateInSDKProcess: ");
        Application application = LilithSDK.getInstance().getApplication();

        // Returning here skips every step below, including Adjust.onCreate, so nothing is
        // configured.
        if (null == application) {
            LLog.d(TAG, "application is null ");
            return;
        }

        boolean isIndiaReport = SdkRuntime.getInstance().getConfigParms().isAdjustIndiaReport();
        String appToken = SdkRuntime.getInstance().getConfigParms().getAdjustAppToken();

        // An empty token ends setup the same way, before the referrer lookup and before Adjust is
        // created.
        if (TextUtils.isEmpty(appToken)) {
            LLog.d(TAG, "appToken is null, adjust is invalid");
            return;
        }

        //set install_referrer
        getInstallReferrer(application, new InstallReferrerCallback() {
            @Override
            public void onResult(String referrer) {
                if (null != referrer) {
                    Adjust.addSessionCallbackParameter("dap_install_referrer", referrer);
                    LLog.d(TAG, "adjust install = " + referrer);
                }
            }
        });

        AdjustConfig config = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setPreinstallTrackingEnabled(true);
        config.setDelayStart(2);
        // Keeps adId in step with every attribution change and persists it, alongside the polling
        // timer below.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                AdjustReporter.this.adId = adjustAttribution.adid;
                AdjustReporter.this.persistAdId(application);
            }
        });
        if (isIndiaReport) {
            config.setUrlStrategy(AdjustConfig.URL_STRATEGY_INDIA);
        }
        config.setLogLevel(LogLevel.ERROR);

        String appSecret = SdkRuntime.getInstance().getConfigParms().getAdjustAppSecret();
        if (!TextUtils.isEmpty(appSecret)) {
            // Needs at least five comma-separated integers; for example "1, 2, 3, 4, 5" is trimmed
            // and passed as setAppSecret(1, 2, 3, 4, 5). Any parts past the fifth are ignored.
            // Fewer parts leave the secret unset, and one non-numeric part aborts the whole call
            // through the catch.
            String[] appSecretArray = appSecret.split(",");
            if (null != appSecretArray && appSecretArray.length >= 5) {
                try {
                    long l1 = Long.parseLong(appSecretArray[0].trim());
                    long l2 = Long.parseLong(appSecretArray[1].trim());
                    long l3 = Long.parseLong(appSecretArray[2].trim());
                    long l4 = Long.parseLong(appSecretArray[3].trim());
                    long l5 = Long.parseLong(appSecretArray[4].trim());
                    config.setAppSecret(l1, l2, l3, l4, l5);
                } catch (NumberFormatException e) {
                    LLog.d(TAG, "appSecretArray NumberFormatException");
                    e.printStackTrace();
                }
            }
        }

        // Read once here; reportRegister later uses this cached value.
        registerToken = SdkRuntime.getInstance().getReporterCenter().getActivationToken();
        LLog.d(TAG, "===== mRegisterToken " + registerToken);

        // All config setters run before this point, so the config handed to Adjust is complete.
        Adjust.onCreate(config);
        attributionTimer = new Timer();
        // Runs every 1000 ms from time 0. If attribution arrives at about 5 s with an adid, the
        // adid is stored, reported once, and the timer is cancelled. With no attribution, each
        // tick returns until 60 s have passed, and the next tick cancels.
        attributionTimer.schedule(new TimerTask() {
            public long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                if (Adjust.getAttribution() != null) {
                    // An adId already set by the listener is kept rather than overwritten.
                    if (AdjustReporter.this.adId == null || AdjustReporter.this.adId.isEmpty()) {
                        AdjustReporter.this.adId = Adjust.getAttribution().adid;
                        AdjustReporter.this.persistAdId(application);
                    }

                    // Attribution without an adid returns and waits for the next tick, skipping
                    // the cancel below.
                    if (AdjustReporter.this.adId == null) {
                        return;
                    } else {
                        try {
                            LLog.d(TAG, "mAdId " + AdjustReporter.this.adId);
                            // A failure here is only logged, and the timer is still cancelled
                            // afterward.
                            AliLogTrackInteriorManager.getInstance().reportExtraId(application.getApplicationContext(), AdjustReporter.this.adId, null);
                        } catch (Exception e) {
                            LLog.e(TAG, "=== maybe game start report before sdk init ===");
                            e.printStackTrace();
                        }
                    }
                } else if (System.currentTimeMillis() - this.startTime <= 60000) {
                    return;
                }

                // Reached after one report attempt, or once attribution has stayed missing for
                // more than 60 s.
                AdjustReporter.this.attributionTimer.cancel();
            }
        }, 0, 1000);

        // Read once; every later event sends these same values, even if null.
        androidId = DeviceUtils.getAndroidId(application);
        macAddress = DeviceUtils.getMacAddress(application);

        Adjust.addSessionCallbackParameter("sdk_debug_mode", SdkRuntime.getInstance().getConfigParms().isSDKDebug() ? "dev" : "product");

        // A null map adds none of the three parameters. Missing keys pass null values through.
        Map<String, String> dapInfo = AppUtils.getDapInfo(application);
        if (null != dapInfo) {
            Adjust.addSessionCallbackParameter("aos_channel", dapInfo.get("aos_channel"));
            Adjust.addSessionCallbackParameter("aos_adid", dapInfo.get("aos_adid"));
            Adjust.addSessionCallbackParameter("game_id", dapInfo.get("game_id"));
        }

        final Timer firebaseTimer = new Timer();
        // First tick at 1 s, then every second. One tick loads the preference and a later tick
        // adds it. For example, a value already stored is read at 1 s and attached at 2 s.
        firebaseTimer.schedule(new TimerTask() {
            public long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                if (TextUtils.isEmpty(AdjustReporter.this.appInstanceId)) {
                    SharedPreferences sp = application.getSharedPreferences("lilith_fireBase_Token", Context.MODE_PRIVATE);
                    AdjustReporter.this.appInstanceId = sp.getString("firebase_id", "");
                } else {
                    Adjust.addSessionCallbackParameter("app_instance_id", AdjustReporter.this.appInstanceId);
                    LLog.d(TAG, "firebase_id = " + AdjustReporter.this.appInstanceId);
                    firebaseTimer.cancel();
                }
                // Checked on every tick whichever branch ran, so polling stops after 10 s even if
                // no id ever appears.
                if (System.currentTimeMillis() - this.startTime > 10000) {
                    firebaseTimer.cancel();
                }
            }
        }, 1000, 1000);

        // Any exception is caught, so a failure here only drops the imei parameter.
        try {//获取imei
            TelephonyManager manager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = manager == null ? null : manager.getDeviceId();

            if (!TextUtils.isEmpty(deviceId)) {
                Adjust.addSessionCallbackParameter("imei", deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply() writes asynchronously, so the poller and the listener can both call this without
     * blocking.
     */
    private void persistAdId(Context context) {
        context.getSharedPreferences("lilith_adjust_adid", Context.MODE_PRIVATE).edit().putString("adid", this.adId).apply();
    }

    /**
     * Caches the first referrer it gets in the "<package>.device_info" preferences, so later
     * launches answer synchronously without connecting to the referrer service. Null arguments
     * return without calling the callback.
     */
    public void getInstallReferrer(Context context, InstallReferrerCallback callback) {
        if (null == context || null == callback) {
            LLog.d(TAG, "getInstallReferrer context or callback is null");
            return;
        }

        final SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".device_info", Context.MODE_PRIVATE);

        // A stored empty string counts as absent, so the service is queried again.
        if (sp.contains("install_referrer")) {
            String implReferrer = sp.getString("install_referrer", null);
            if (!TextUtils.isEmpty(implReferrer)) {
                LLog.d(TAG, "adjust getInstallReferrer sp contains install referrer");
                callback.onResult(implReferrer);
                return;
            }
        }

        try {
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            LLog.d(TAG, "getInstallReferrer OK");
                            try {
                                // The callback gets the referrer before it is cached. commit()
                                // writes synchronously on the listener thread.
                                ReferrerDetails details = client.getInstallReferrer();
                                if (null != details) {
                                    String implReferrer = details.getInstallReferrer();
                                    callback.onResult(implReferrer);
                                    sp.edit().putString("install_referrer", implReferrer).commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // In these cases the callback is never invoked and nothing is cached, so
                        // the next launch tries again.
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            LLog.re(TAG, "getInstallReferrer not support or unavailable");
                            break;
                        default:
                            LLog.d(TAG, "getInstallReferrer default");
                            break;
                    }
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    LLog.d(TAG, "getInstallReferrer onInstallReferrerServiceDisconnected");
                }
            });
        } catch (Exception e) {
            LLog.d(TAG, "getInstallReferrer exception");
            e.printStackTrace();
        }
    }

    /**
     * Builds the event from the caller's token. The name always travels as the "new_event_name"
     * callback parameter, followed by the caller's data and the device fields.
     */
    @Override
    public void report(String eventName, String token, Map<String, String> eventData) {
        LLog.d(TAG, "adjust report name = " + eventName);

        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(token)) {
            LLog.d(TAG, "adjust report name or token is null");
            return;
        }

        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("new_event_name", eventName);

        if (null != eventData && !eventData.isEmpty()) {
            for (String key : eventData.keySet()) {
                String value = eventData.get(key);
                // Entries with an empty key or value are dropped silently, not sent as blanks.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    event.addCallbackParameter(key, value);
                }
            }
        }

        addDeviceParameters(event);
        Adjust.trackEvent(event);
    }

    @Override
    public void reportWithRevenue(String eventName, String token, String currency, double revenue, Map<String, String> eventData) {
        LLog.d(TAG, "reportWithRevenue: name = " + eventName + ", currency = " + currency + ", revenue = " + revenue);

        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(token)) {
            LLog.d(TAG, "reportWithRevenue: name or token is null ");
            return;
        }

        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("new_event_name", eventName);
        if (null != eventData && !eventData.isEmpty()) {
            for (String key : eventData.keySet()) {
                String value = eventData.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    event.addCallbackParameter(key, value);
                }
            }
        }

        // Revenue and currency are passed through as given; nothing here checks the currency code.
        event.setRevenue(revenue, currency);
        addDeviceParameters(event);
        Adjust.trackEvent(event);
    }

    @Override
    public void reportRegister() {
        // Sends the "NewReg" event with the current user's app uid as its third argument. It needs
        // the token captured at creation and a logged-in user from manager 0.
        LLog.d(TAG, "reportRegister: " + registerToken);

        if (registerToken != null) {
            User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
            report("NewReg", registerToken, String.valueOf(user.getAppUid()));
        }
    }

    /**
     * android_id and mac_address are always added, even when null. app_instance_id is added only
     * once the firebase poller has filled it.
     */
    private void addDeviceParameters(AdjustEvent adjustEvent) {
        if (adjustEvent == null) {
            return;
        }

        adjustEvent.addCallbackParameter("android_id", androidId);
        adjustEvent.addCallbackParameter("mac_address", macAddress);
        if (!TextUtils.isEmpty(appInstanceId)) {
            adjustEvent.addCallbackParameter("app_instance_id", appInstanceId);
        }
    }

    @Override
    public void reportPause(Bundle bundle) {
        // Adjust pause and resume track the session length; reportResume below is the matching
        // call.
        Adjust.onPause();
    }

    @Override
    public void reportResume(Bundle bundle) {
        Adjust.onResume();
    }
}
