/*
 * Central singleton that owns the SDK's shared services and hands them out by integer id once it
 * has been initialised. These services are the HTTP client, the handler, manager, database and
 * reporter centers, the thread manager, the lifecycle module and the event observers. init builds
 * and starts everything once, moving state from NONE to READY and waking any thread blocked in
 * awaitReady; shutdown tears the same pieces down. Configuration arrives from three places:
 * manifest switches go into writableConfig, callers fill outerConfig, and the park-way fetch fills
 * configParmsInfo. A keyed table of remote callbacks lets a result be routed back to the caller
 * that registered it.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.Toast;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.receiver.NetworkInfoReceiver;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.LilithCoreCenter;
import com.galnotra.sdk.core.ParkWayUrls;
import com.galnotra.sdk.logalihelper.SlsTokenRefresher;
import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;
import com.galnotra.sdk.core.libcoreInterface.ParmsCallbackListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkRuntime extends BaseSdkModule {
    public static final String TAG = "SDKRuntime";

    /**
     * Lifecycle states held in state: NONE before init, READY once init has started everything,
     * SHUTDOWN set by shutdown; the getters that throw "before create" test only for NONE.
     */
    public static final int TYPE_STATE_NONE = 0;
    public static final int TYPE_STATE_READY = 1;
    public static final int TYPE_STATE_SHUTDOWN = 2;

    /**
     * Shared instance, created on the first call to getInstance.
     */
    public static volatile SdkRuntime INSTANCE;

    public Locale locale;

    /**
     * lock and lockCondition let awaitReady block until setState moves state to READY; setState
     * signals all waiters under this same lock.
     */
    public final Lock lock = new ReentrantLock();
    public final Condition lockCondition = lock.newCondition();


    public boolean audit;
    public WeakReference<Context> contextRef;
    public ConfigParmsInfo configParmsInfo;
    /**
     * Filled from the SWITCH_KEYS manifest values at init and by putParkWayConfig after a
     * successful park-way fetch; getWritableConfig hands out this live Bundle, while getConfigCopy
     * returns a snapshot.
     */
    public final Bundle writableConfig = new Bundle();
    /**
     * Changed only through putOuterConfig; getOuterConfig gives readers a copy, never this Bundle.
     */
    public final Bundle outerConfig = new Bundle();


    /**
     * volatile so the unlocked checks in awaitReady, the getters and the delayed kill see the
     * latest value written by setState.
     */
    public volatile int state;


    /**
     * Raw string last passed to initParkWayConfig; empty until that call.
     */
    public String parkWayConfig = "";


    /**
     * HttpsEngine
     */
    public HttpClient httpsEngine;
    public HandlerCenter handlerCenter;
    public DbCenter dbCenter;
    public ComponentFactory managerCenter;
    public ReportCenter reporterCenter;
    public ObserverList eventCenter;
    public ThreadManager threadManager;
    public final LifecycleModule lifecycleModule;

    public PullGameVoucher pullGameVoucher;

    public NetworkInfoReceiver networkReceiver;

    public final Lock callbackLock = new ReentrantLock();
    /**
     * Maps keys of the form <millis>_<n> made by putCallback to callbacks awaiting a result;
     * entries leave through callbackRemote or removeCallback.
     */
    public final Map<String, RemoteCallback> pendingCallbacks = new ConcurrentHashMap<>();

    public Callback cloudGameProxy;

    /**
     * Checks once without and once with the class lock before creating the instance, so the lock
     * is only taken while the instance is still missing.
     */
    public static SdkRuntime getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkRuntime();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only when the lilith_sdk_is_foreign switch is false does it ask the manager with id 16 to
     * query IPv6; getManager throws if this runs before init.
     */
    private void checkForeignLaunch() {
        if (!isForeign()) {
            IPv6Helper ipv6Helper = (IPv6Helper) getInstance().getManager(ComponentFactory.IPV6_COMPONENT_ID);
            if (ipv6Helper != null)
                ipv6Helper.queryIpv6();
        }
    }

    /**
     * Forwards the locale and current context to the manager with id 11 through its generic invoke
     * call; does nothing if that manager is absent.
     */
    private void notifyLanguageChanged(Locale locale) {
        if (getServerErrorCodeManager() != null)
            getServerErrorCodeManager().invoke("switchLanguage", getContext(), locale);
    }

    /**
     * Manifest boolean keys that loadBooleanConfigs copies into writableConfig during init.
     */
    public static final String[] SWITCH_KEYS = new String[]{
            "lilith_sdk_is_foreign",
            "lilith_sdk_switcher_pay_union",
            "lilith_sdk_switcher_pay_google",
            "lilith_sdk_switcher_pay_my_card",
            "lilith_sdk_switcher_pay_huawei_abroad",
            "lilith_sdk_switcher_pay_paypal"
    };


    /**
     * Only constructs the service objects; none is started until init calls their onCreate, and
     * state stays NONE.
     */
    public SdkRuntime() {
        audit = false;
        this.locale = null;
        state = TYPE_STATE_NONE;

        this.httpsEngine = new HttpClient();
        this.eventCenter = new ObserverList();
        this.threadManager = new ThreadManager();
        this.handlerCenter = new HandlerCenter();
        this.managerCenter = new ComponentFactory();
        this.dbCenter = new DbCenter();
        this.reporterCenter = new ReportCenter();
        this.lifecycleModule = new LifecycleModule();
        this.pullGameVoucher = new PullGameVoucher();
    }

    /**
     * Returns null when handlerCenter is null, otherwise commonParamsBuilder, which stays null until
     * init creates it.
     */
    public CommonParamsBuilder getCommonParamsBuilder() {
        if (handlerCenter != null)
            return commonParamsBuilder;
        else
            return null;
    }

    public CommonParamsBuilder commonParamsBuilder;
    public VersionCheckManager versionCheckManager;
    public MobileScoreManager mobileScoreManager;
    public ThirdUserInfoManager thirdUserInfoManager;
    public IPv6Helper ipv6Helper;

    /**
     * Reads the manifest switch on every call, defaulting to false when absent; showDebugWarning
     * returns early when this is true.
     */
    public boolean isVirtualPayEnabled() {
        return AppUtils.getConfigValue(getContext(), "lilith_sdk_switcher_pay_virtual", false);
    }

    /**
     * Sets SHUTDOWN first, so a pending killProcessDelayed runnable finds a non-READY state and
     * does nothing, then destroys each center and the three managers fetched during init. Those
     * managers are dereferenced directly, so init must have run.
     */
    public void shutdown() {
        setState(TYPE_STATE_SHUTDOWN);
        httpsEngine.onDestroy();
        eventCenter.clearObservers();
        handlerCenter.onDestroy();
        managerCenter.onDestroy();
        dbCenter.onDestroy();
        reporterCenter.onDestroy();
        threadManager.onDestroy();
        lifecycleModule.onDestroy();

        mobileScoreManager.onDestroy();
        thirdUserInfoManager.onDestroy();
        ipv6Helper.onDestroy();

        // The receiver exists only if init created it; it is unregistered from whatever context
        // the weak reference still holds; a context already collected has no registration left.
        Context context = getInstance().getContext();
        if (null != networkReceiver && null != context) {
            context.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Broadcasts the SDK's required action with type 38; sendBroadcast drops it when the context
     * is no longer available.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(getInstance().getContext()));
        intent.putExtra("type", 38);
        getInstance().sendBroadcast(intent);
    }

    /**
     * The first call, with state NONE, runs in a fixed order: the context and manifest switches
     * first, then the network receiver, then the managers looked up by id, then onCreate on every
     * center and manager, and last state READY. Setting READY wakes awaitReady. Any later call
     * only re-runs initLanguageAndOrientation, and a null context returns with nothing changed.
     */
    public void init(Context context) {
        LLog.d(TAG, "onCreate: ");
        if (context == null) {
            return;
        }
        if (state == TYPE_STATE_NONE) {
            initModule();

            contextRef = new WeakReference<>(context);
            loadBooleanConfigs(context);

            // The receiver feeds connectivity changes into eventCenter and is registered for the
            // CONNECTIVITY_CHANGE action.
            networkReceiver = new NetworkInfoReceiver(eventCenter);
            networkReceiver.init();
            context.registerReceiver(networkReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            configParmsInfo = new ConfigParmsInfo();
            // Managers 2, 14, 15 and 16 are fetched before managerCenter.onCreate runs; each cast
            // fails if the factory returns another type for that id.
            versionCheckManager = (VersionCheckManager) managerCenter.getComponent(ComponentFactory.VERSION_CHECK_COMPONENT_ID);
            mobileScoreManager = (MobileScoreManager) managerCenter.getComponent(ComponentFactory.MOBILE_SCORE_COMPONENT_ID);
            thirdUserInfoManager = (ThirdUserInfoManager) managerCenter.getComponent(ComponentFactory.THIRD_USER_INFO_COMPONENT_ID);
            ipv6Helper = (IPv6Helper) managerCenter.getComponent(ComponentFactory.IPV6_COMPONENT_ID);

            threadManager.onCreate();
            httpsEngine.onCreate();
            handlerCenter.onCreate();
            managerCenter.onCreate();
            dbCenter.onCreate();
            reporterCenter.onCreate();
            lifecycleModule.onCreate();
            pullGameVoucher.onCreate();

            versionCheckManager.onCreate();
            mobileScoreManager.onCreate();
            thirdUserInfoManager.onCreate();
            ipv6Helper.onCreate();

            commonParamsBuilder = new CommonParamsBuilder(context);

            // READY is set before language and orientation are applied, so threads released from
            // awaitReady may resume before initLanguageAndOrientation finishes.
            setState(TYPE_STATE_READY);
            initLanguageAndOrientation(context);

        } else {
            initLanguageAndOrientation(context);
        }
    }

    /**
     * Returns at once when ready. Otherwise it rechecks under the lock, so a signal sent between
     * the first check and lock() is not missed, and waits with no timeout until READY. On
     * interrupt the stack trace is printed, the interrupt flag is set again and the method returns
     * whether or not state is READY.
     */
    public void awaitReady() {
        if (state == TYPE_STATE_READY) {
            return;
        }
        lock.lock();
        try {
            while (state != TYPE_STATE_READY) {
                lockCondition.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs on every init call: managerCenter.initAll, then the main activity's declared
     * screenOrientation applied to BaseActivity, then the system default locale pushed to the server
     * error code manager.
     */
    private void initLanguageAndOrientation(Context context) {
        managerCenter.initAll();
        // Apply the orientation declared by the main activity
        ActivityInfo mainActivityInfo = AppUtils.getMainActivityInfo(context);
        if (mainActivityInfo != null)
            BaseActivity.setScreenOrientation(mainActivityInfo.screenOrientation);

        notifyLanguageChanged(Locale.getDefault());
    }

    /**
     * Copies each SWITCH_KEYS manifest boolean into writableConfig through AppUtils.
     */
    private void loadBooleanConfigs(Context context) {
        if (context == null) {
            return;
        }
        for (String key : SWITCH_KEYS) {
            AppUtils.putBoolValueToConfig(context, writableConfig, key);
        }
    }

    /**
     * Null before init or after the context has been collected, since only a weak reference is
     * held; getPackageName, getPreferences and sendBroadcast treat that null as "do nothing".
     */
    public Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    /**
     * The caller's edits to this Bundle show up in later getConfigCopy results.
     */
    public Bundle getWritableConfig() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find writable ConfigInfo before create!");
        }
        return writableConfig;
    }

    /**
     * Shallow copy: the Bundle is new, but the values it maps to are the same objects.
     */
    public Bundle getConfigCopy() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find readable ConfigInfo before create!");
        }
        Bundle copy = new Bundle();
        copy.putAll(writableConfig);
        return copy;
    }

    public ConfigParmsInfo getConfigParms() {
        return configParmsInfo;
    }

    public Bundle getOuterConfig() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find OuterConfigInfo before create!");
        }
        Bundle copy = new Bundle();
        copy.putAll(outerConfig);
        return copy;
    }

    /**
     * A null bundle is ignored; keys already present are overwritten by the incoming values.
     */
    public void putOuterConfig(Bundle bundle) {
        if (bundle != null) {
            outerConfig.putAll(bundle);
        }
    }

    /**
     * Writes state under lock and signals waiters only for READY; NONE and SHUTDOWN wake nobody.
     */
    private void setState(int state) {
        lock.lock();
        try {
            this.state = state;
            if (this.state == TYPE_STATE_READY) {
                lockCondition.signalAll();
            }
        } finally {
            lock.unlock();
        }

    }

    public String getPackageName() {
        Context context = getContext();
        if (null == context) {
            return null;
        }
        return context.getPackageName();
    }

    public SharedPreferences getPreferences(String name, int mode) {
        Context context = getContext();
        if (null == context) {
            return null;
        }
        return context.getSharedPreferences(name, mode);
    }

    public void sendBroadcast(Intent intent) {
        Context context = getContext();
        if (null != context) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Like the other center getters, throws LilithSDKException only while state is NONE, then
     * delegates the id lookup to its center.
     */
    public BaseHandler getHandler(final int identifyId) {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find Handler before create!");
        }

        return handlerCenter.getHandler(identifyId);
    }

    public HandlerCenter getHandlerCenter() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find Handler Center before create!");
        }

        return handlerCenter;
    }

    public HttpClient getHttpsEngine() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        }

        return httpsEngine;
    }

    public SQLiteOpenHelper getDbHelper(final int identifyId) {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find DBHelper before create!");
        }

        return dbCenter.getDbHelper(identifyId);
    }

    public ComponentFactory getManagerCenter() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find Manager Center before create!");
        }

        return managerCenter;
    }

    public BaseServiceModule getManager(final int identifyId) {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find Manager before create!");
        }

        return managerCenter.getComponent(identifyId);
    }

    public BaseReporter getReporter(final int identifyId) {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find Reporter before create!");
        }

        return reporterCenter.getComponent(identifyId);
    }

    /**
     * Stores the raw config, clears the saved IPv6 address, then starts the asynchronous park-way
     * fetch. getContext is dereferenced directly, so this must run after init.
     */
    public void initParkWayConfig(String parkWayConfig) {
        LLog.d(TAG, "initParkWayConfigInfo: " + parkWayConfig);
        this.parkWayConfig = parkWayConfig;
        // ipv6
        getContext().getSharedPreferences("IPv6", Context.MODE_PRIVATE).edit().putString("ip_v6", "").commit();
        LilithCoreCenter.parkWayInit(getContext(), parkWayConfig, new ParmsCallbackListener() {
            @Override
            public void getParmsSuccess(ParkWayInfo parkWayInfo, ReportJsonInfo reportJsonInfo) {
                putParkWayConfig(writableConfig, parkWayInfo);
                fillParkWayInfo(configParmsInfo, parkWayInfo);
                fillReportInfo(configParmsInfo, reportJsonInfo);

                LLog.e(TAG, "getParamsSuccess");
                setForeign(isForeign());
                ProtocolUtil.checkVersion(configParmsInfo);
                checkForeignLaunch();
                showDebugWarning(getContext());
            }

            @Override
            public void getParmsFail(String errMsg) {
                // On failure a failed state is broadcast with the error message and no config.
                sendParkWayState(null, false, errMsg);
                LLog.e(TAG, "getParamsFail " + errMsg);
            }
        });
    }

    /*
     * parkWay
     *
     */
    public void sendParkWayState(ConfigParmsInfo configParmsInfo, boolean isSuccess, String errMsg) {
        // Broadcasts type 10000001 with the success flag and, when given, the config under
        // park_way_info. err_msg holds the message, or the Integer -1 when the message is empty,
        // so receivers must accept either type. If building or sending throws with a config, the
        // config is cached under park_cache and the broadcast is sent once more without config or
        // message.
        LLog.d(TAG, "sentInitParkWayState: " + isSuccess);

        try {
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(getInstance().getContext()));
            if (configParmsInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("park_way_info", configParmsInfo);
                intent.putExtras(bundle);
            }
            intent.putExtra("err_msg", TextUtils.isEmpty(errMsg) ? (Serializable) Integer.valueOf(-1) : errMsg);
            intent.putExtra("success", isSuccess);
            intent.putExtra("type", 10000001);
            getInstance().sendBroadcast(intent);
        } catch (Exception e) {
            if (configParmsInfo != null) {
                ParkWayCache.saveCache(getContext(), configParmsInfo, "park_cache");
                sendParkWayState(null, isSuccess, null);
            }
            LLog.e(TAG, "sentInitParkWayState fail " + e);
        }
    }

    /**
     * Adds l to eventCenter for all events; a null listener is ignored here and in the type- and
     * handler-scoped variants below.
     */
    public void registerListener(UpdateDispatcher l) {
        if (l == null) {
            return;
        }
        eventCenter.addObserver(l);
    }

    public void registerListenerOnType(UpdateDispatcher l, final int type) {
        if (l == null) {
            return;
        }
        eventCenter.addObserver(l, type);
    }

    public void registerListenerOnHandler(UpdateDispatcher l, Handler handler) {
        if (l == null) {
            return;
        }
        eventCenter.addObserver(l, handler);
    }

    public void unregisterListener(UpdateDispatcher l) {
        if (l == null) {
            return;
        }
        eventCenter.removeObserver(l);
    }

    /**
     * Prepends the event id to the arguments before notifying: dispatchEvent(5, a, b) sends [5, a,
     * b], and a null varargs array sends just [5].
     */
    public void dispatchEvent(int event, Object... args) {
        int argsLength = args != null ? args.length : 0;
        Object[] newArgs = new Object[argsLength + 1];
        newArgs[0] = event;
        if (args != null) {
            System.arraycopy(args, 0, newArgs, 1, argsLength);
        }
        eventCenter.notifyObservers(newArgs);
    }

    /**
     * Kills the process after the given delay if the SDK is still ready.
     */
    public void killProcessDelayed(long delayMills) {
        // Posted to the main looper; the state check runs only when the delay expires, so a
        // shutdown before then, which sets SHUTDOWN, means the process is not killed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SdkRuntime.this.state == SdkRuntime.TYPE_STATE_READY) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }, delayMills);
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    /**
     * When the debug info switch is on and a context is given, shows two toasts, the second with
     * the SDK version name and code. For debuggable apps on API 19 or later, it also turns on
     * WebView content debugging; that method exists only from KitKat on.
     */
    public void showDebugWarning(Context context) {
        if (getInstance().isVirtualPayEnabled())
            return;
        if (DependencyManager.getInstance().isInfoSwitchEnabled(DebugType.TYPE_DEBUG) && context != null) {
            Toast.makeText(context.getApplicationContext(), "Attention!Debug Mode!!DONT PUBLISH THIS!!", Toast.LENGTH_SHORT).show();
            Toast.makeText(context.getApplicationContext(), "SDK Version: " + AppUtils.getSDKVersionName(context.getApplicationContext()) + "(" + AppUtils.getSDKVersionCode(context.getApplicationContext()) + ")", Toast.LENGTH_SHORT).show();
        }
        if (AppUtils.isDebuggable(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public ThreadManager getThreadManager() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find ThreadManager before create!");
        }
        return threadManager;
    }

    public ReportCenter getReporterCenter() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        }
        return reporterCenter;
    }

    public Callback getCloudGameProxy() {
        // Loads by reflection on first use; if loading fails the field stays null and every later
        // call tries again.
        if (cloudGameProxy == null) {
            loadCloudGameProxy();
        }
        return cloudGameProxy;
    }

    public void loadCloudGameProxy() {
        // Creates the class by name with its no-arg constructor and calls onDone at once; any
        // exception is printed and leaves cloudGameProxy unchanged.
        try {
            Class clazz = Class.forName("com.galnotra.sdk.cloudgame.nianli.NianLiCloudGameProxy");
            cloudGameProxy = (Callback) clazz.newInstance();
            cloudGameProxy.onDone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initReportCenter() {
        // Prepares the report center with the singleton's context, then initialises its reporters
        // and finally calls initGdt, so init must already have set the context.
        LLog.d("initReportCenter", "sdk runtime initReportCenter begin");
        reporterCenter.onSubProcessCreate(getInstance().getContext());
        initSlsLog(getInstance().getContext());
        LLog.d("initReportCenter", "init aliyun finish");
        reporterCenter.initReporters();
        reporterCenter.initGdt();
        LLog.d("initReportCenter", "sdk runtime initReportCenter end");

    }

    /**
     * Sets up the SLS log channels from the remote config and fetches their first token. The token
     * service is on the SDK's own hosts, or on the server the lilith.server setting names (the
     * token requester has its own queue, which that setting does not rewrite).
     */
    public void initSlsLog(Context context) {
        String server = System.getProperty("lilith.server");
        List<String> hosts = TextUtils.isEmpty(server) ? ParkWayUrls.getHostList(context) : Collections.singletonList(server);
        Locale slsLocale = locale != null ? locale : AppUtils.getAppLocale(context);
        SlsTokenRefresher.getInstance().configure(context, hosts, String.valueOf(parkWayConfig),
                String.valueOf(configParmsInfo.getAppId()), String.valueOf(configParmsInfo.getChannelId()),
                context.getPackageName(), slsLocale.getLanguage(), AppUtils.getSDKVersionName(context), "", "", "",
                configParmsInfo.isSDKDebug());
        SlsTokenRefresher.getInstance().startRefresh(context);
    }

    /**
     * True only when a last-login id is stored and the lookup returns a user for it.
     */
    public boolean isLoggedIn() {
        return getLastLoginUser() != null;
    }

    /**
     * Reads last_login_ID from the last-account preferences and resolves it through database
     * helper 0 cast to AccountManager. Returns null when there is no context or no stored id;
     * getDbHelper throws before init.
     */
    public User getLastLoginUser() {
        SharedPreferences sp = getPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT,
            Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        if (sp.contains("last_login_ID")) {
            long lastUserId = sp.getLong("last_login_ID", 0);
            AccountManager manager = (AccountManager) getDbHelper(0);
            return manager.getUserById(lastUserId);
        }
        return null;
    }

    public boolean isCloudGameEnabled() {
        return AppUtils.getConfigValue(getContext(), "lilith_sdk_switcher_cloudgame", false);
    }

    public boolean isForeign() {
        return AppUtils.getConfigValue(getContext(), "lilith_sdk_is_foreign", false);
    }

    /**
     * Makes a key from the current millisecond plus one more than the highest suffix already used
     * in that millisecond, so two callbacks stored at millisecond T get T_1 and T_2. The scan and
     * insert both run under callbackLock, so concurrent callers cannot pick the same suffix. A
     * null callback stores nothing and returns null.
     */
    public String putCallback(RemoteCallback callback) {
        callbackLock.lock();
        if (callback != null) {
            try {
                long now = System.currentTimeMillis();
                int highestSuffix = 0;
                for (String callbackKey : pendingCallbacks.keySet()) {
                    Pair<Long, Integer> keyParsed = parseCallbackKey(callbackKey);
                    // keyParsed.first is a boxed Long compared with a long, so it is unboxed and
                    // compared by value.
                    if (keyParsed != null && keyParsed.first == now) {
                        if (highestSuffix < keyParsed.second) {
                            highestSuffix = keyParsed.second;
                        }
                    }
                }
                highestSuffix = highestSuffix + 1;
                String key = String.valueOf(now) + "_" + highestSuffix;
                pendingCallbacks.put(key, callback);
                return key;
            } finally {
                callbackLock.unlock();
            }
        }
        callbackLock.unlock();
        return null;
    }

    /**
     * Delivers the result and removes the entry in finally, so after a logged RemoteException the
     * key is still dropped; an unknown key does nothing. The lookup runs outside callbackLock and
     * relies on the ConcurrentHashMap.
     */
    public void callbackRemote(String callbackKey, boolean status, int resultCode, Bundle extras) {
        RemoteCallback callback = pendingCallbacks.get(callbackKey);
        if (callback != null) {
            try {
                callback.onResult(status, resultCode, extras);
            } catch (RemoteException e) {
                LLog.w(TAG, "callbackRemote:", e);
            } finally {
                callbackLock.lock();
                try {
                    pendingCallbacks.remove(callbackKey);
                } finally {
                    callbackLock.unlock();
                }
            }
        }
    }

    /**
     * Removes and returns the callback without calling it; returns null when the key is absent.
     */
    public RemoteCallback removeCallback(String callbackKey) {
        callbackLock.lock();
        try {
            return pendingCallbacks.remove(callbackKey);
        } finally {
            callbackLock.unlock();
        }
    }

    /**
     * Splits on '_' and parses the first two parts, so "123_4" gives (123, 4). Returns null for
     * empty keys, keys with fewer than two parts or non-numeric parts, which putCallback's scan
     * then skips.
     */
    private Pair<Long, Integer> parseCallbackKey(String callbackKey) {
        if (TextUtils.isEmpty(callbackKey)) {
            return null;
        }
        String[] strings = callbackKey.split("_");
        if (strings == null || strings.length < 2) {
            return null;
        }
        long time = 0;
        int id = 0;
        try {
            time = Long.parseLong(strings[0]);
            id = Integer.parseInt(strings[1]);
        } catch (NumberFormatException e) {
            LLog.w(TAG, "parseRemoteCallbackKey:", e);
            return null;
        }
        Pair<Long, Integer> pair = new Pair<>(time, id);
        return pair;
    }

    /**
     * Stores the locale and forwards it to the server error code manager; getLocale returns only
     * this stored value, which stays null until set, even though init pushes the system default to
     * that manager.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        notifyLanguageChanged(locale);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Manager id 11; getManager throws before init.
     */
    public BaseServiceModule getServerErrorCodeManager() {
        return getInstance().getManager(ComponentFactory.SERVER_ERROR_CODE_COMPONENT_ID);
    }

    public LifecycleModule getLifecycleModule() {
        return lifecycleModule;
    }

    /**
     * Adds pack_name, app_id and game_id from configParmsInfo, which exists only after init; a
     * null map is ignored.
     */
    public void putAppInfo(Map<String, String> map) {
        if (map == null)
            return;
        map.put("pack_name", getConfigParms().getPackName());
        map.put("app_id", getConfigParms().getAppId());
        map.put("game_id", getConfigParms().getGameId());
    }

    /**
     * JSON form of putAppInfo; a JSONException is printed, and any keys already put remain in the
     * object.
     */
    public void putAppInfoJson(JSONObject map) {
        if (map == null)
            return;
        try {
            map.put("pack_name", getConfigParms().getPackName());
            map.put("app_id", getConfigParms().getAppId());
            map.put("game_id", getConfigParms().getGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getParkWayConfig() {
        return parkWayConfig;
    }

    public PullGameVoucher getPullGameVoucher() {
        if (state == TYPE_STATE_NONE) {
            throw new LilithSDKException("Can not find PullGameVoucher before create!");
        }
        return pullGameVoucher;
    }

}
