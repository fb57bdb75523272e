/*
 * Serves as the process-aware entry point of a client SDK whose main work runs in a separate child
 * process, named by SDK_PROCESS_SUFFIX and reached through the RemoteService binder. init checks
 * which process it is in: the child process starts SdkRuntime, while the main process installs a
 * crash handler, registers broadcast receivers, binds SDKRemoteService and loads optional helpers
 * by reflection. Most public calls then forward to remoteService. A call made before the binder
 * connects is dropped, queued as a Runnable in pendingTasks, or stored in pendingParams, and
 * doAfterRemoteServiceReady replays the queued work once onServiceConnected fires. Lifecycle
 * hooks, reporting, browser launching and module calls all share the singleton's fields.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.activity.SDKBrowserInProcessActivity;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.ExportApplicationInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.receiver.OutSideBroadCaseReceiver;
import com.galnotra.sdk.base.receiver.SDKBroadCastReceiver;
import com.galnotra.sdk.base.service.SDKRemoteService;
import com.galnotra.sdk.base.strategy.login.TikTokBaseStrategy;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 支持多进程
 */
public class LilithSDK extends AbstractLilithSDK implements CustomerServiceInterface {
    public static final String LOG_TAG = "LilithSDK";

    /**
     * Holds the singleton. getInstance replaces it when a class is requested that the current
     * object is not an instance of, so a reference kept from an earlier getInstance call can go
     * stale.
     */
    public static LilithSDK instance;

    /**
     * init fills this from the running process. While it is null or empty, both isSDKProcess and
     * isMainProcess return false, so every process check depends on init having run first.
     */
    public String processName; // 当前进程名
    public static final String SDK_PROCESS_SUFFIX = ":lilith_sdk"; // sdk子进程名后缀

    /**
     * Strong reference to the last activity passed to setActivityOption. getActivity returns it,
     * or null if none has been set.
     */
    public Activity activity = null;
    public CustomerServiceProxy mCustomerServiceProxy; //客服
    public boolean isShowingTermView = false;
    /**
     * reportResume replaces this with the resumed activity every time. It is weak so that a
     * finished activity can still be collected.
     */
    public WeakReference<Activity> activityReference;
    public WeakReference<Activity> splashActivityReference;
    /**
     * Keeps its portrait default until setOrientation is called. It holds the last orientation
     * sent to the SDK process or queued for it.
     */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * setActivityOption creates this whenever it gets a non-null activity. Until then it is null,
     * which makes every module-0 method below return without doing anything.
     */
    public ModuleLoader managerCenter;
    /**
     * While true, startVerifyService skips the verification flow and notifies observers directly.
     */
    public boolean captchaState = false;
    public ConfigParmsInfo configParmsInfo = new ConfigParmsInfo();
    public ReportCenter reportCenter = new ReportCenter();

    /**
     * Null until onServiceConnected and null again after onServiceDisconnected. Each forwarding
     * method checks it at the moment of the call, so a call made while it is null takes that
     * method's offline path.
     */
    public RemoteService remoteService = null;           //sdk子进程Binder
    /**
     * initProxy captures this before installing the SDK handler, so crashes still reach the
     * handler that was in place before. It may be null.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler; //原先默认的未捕获异常处理器

    public SDKBroadCastReceiver broadcastReceiver;  //内部广播receiver
    public OutSideBroadCaseReceiver outsideBroadcastReceiver;

    public ParkInitCallback parkInitCallback;

    /**
     * Observer list for the main process. SDKBroadCastReceiver is built with this same list, which
     * is how broadcasts reach the observers registered here.
     */
    public final ObserverList<UpdateDispatcher> sdkObservers = new ObserverList<>();
    /**
     * Holds the config, locale and orientation set while unbound, each with a has-pending flag.
     * doAfterRemoteServiceReady clears a flag only after that value is sent successfully.
     */
    public final PendingParams pendingParams = new PendingParams();
    /**
     * Collects every bundle given to setInitConfig, with later keys overwriting earlier ones.
     * getInitConfig hands out copies.
     */
    public Bundle initConfig = new Bundle();
    /**
     * Holds work deferred until the binder connects. It is a thread-safe queue because reportPause
     * and reportResume offer to it from executor threads while the drain runs in the connection
     * callback.
     */
    public final Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * 记录未捕获异常后交给原先的处理器
     */
    public final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // initProxy installs this as the default handler. It first sends the throwable to the
            // SDK process through log(Thread, Throwable), which does nothing while unbound. It
            // then passes the same crash on to the previous handler, so the chain set up before
            // init still runs.
            LLog.d(LOG_TAG, "sdk_version:" + AppUtils.getSDKVersionName(getContext()));
            log(thread, e);
            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, e);
            }
        }
    };

    /**
     * 单例的无参方法
     */
    public static LilithSDK getInstance() {
        return getInstance(LilithSDK.class);
    }

    /**
     * 支持不同版本的sdk切换的单例
     */
    @SuppressWarnings("unchecked")
    public static <T extends LilithSDK> T getInstance(final Class<T> clazz) {
        // A null class returns null and leaves the current instance untouched.
        if (clazz == null) {
            return null;
        }
        // Example: if instance is a plain LilithSDK and a subclass Sub is requested, Sub is not
        // assignable from LilithSDK, so a new Sub replaces it. If instance is already a Sub, a
        // request for LilithSDK.class returns that same Sub.
        if (instance == null || !clazz.isAssignableFrom(instance.getClass())) {
            // Double-checked locking on the requested class object. The second test stops two
            // threads that both passed the first check from each building an instance.
            synchronized (clazz) {
                if (instance == null || !clazz.isAssignableFrom(instance.getClass())) {
                    try {
                        // getDeclaredConstructor with setAccessible lets a subclass keep a private
                        // no-argument constructor. Any reflection failure is printed, and instance
                        // is left as it was.
                        Constructor<T> c = clazz.getDeclaredConstructor();
                        c.setAccessible(true);
                        instance = c.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (T) instance;
    }

    /**
     * 初始化
     */
    public final void init(Application application) {
        LLog.d(LOG_TAG, "init: ");
        setApplication(application);
        Context context = getContext();
        if (context != null) {
            // processName must be set before isSDKProcess and isMainProcess, because both compare
            // it with the package name. A process that matches neither name, such as any other
            // child process, skips both setup branches.
            processName = AppUtils.getRunningProcessName(context);
            if (isSDKProcess()) {
                onSDKProcessCreate(context);
                // The cloud game proxy loads only in the SDK child process, and only when
                // SdkRuntime reports it enabled, after onSDKProcessCreate has initialized
                // SdkRuntime.
                if (SdkRuntime.getInstance().isCloudGameEnabled()) {
                    SdkRuntime.getInstance().loadCloudGameProxy();
                }
            } else if (isMainProcess()) {
                initProxy(context);
            }
        }
        // Loads an optional login strategy by class name in every process. If the class is missing
        // or is not a TikTokBaseStrategy, the exception is printed and init carries on.
        try {
            TikTokBaseStrategy tiktokBaseStrategy = (TikTokBaseStrategy) Class.forName("com.galnotra.sdk.base.strategy.login.tiktok.TikTokManager").newInstance();
            tiktokBaseStrategy.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This goes through reportTraceLog, which forwards only while a binder is connected.
        // bindService completes asynchronously, so on the first init of the main process this
        // event is normally not sent, and in the child process this class never sets
        // remoteService.
        reportTraceLog("sdk_init", "mProcessName=" + processName);
    }

    /**
     * 主进程初始化加载代理层
     */
    public void initProxy(Context context) {
        LLog.d(LOG_TAG, "onMainProcessCreate: ");
        // The old handler must be saved before the new one is installed. If these two lines were
        // swapped, defaultExceptionHandler would point at uncaughtExceptionHandler itself, and
        // every crash would recurse through the delegation call.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        // 注册内部广播
        broadcastReceiver = new SDKBroadCastReceiver(sdkObservers);
        // This receiver listens for the package-specific action from Constants and feeds it into
        // sdkObservers. It is registered only in the main process, and onMainProcessDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BroadcastConstants.getRequiredAction(context));
        context.registerReceiver(broadcastReceiver, intentFilter);
        // 注册对外广播
        outsideBroadcastReceiver = new OutSideBroadCaseReceiver();
        IntentFilter outsideFilter = new IntentFilter();
        // A second receiver listens on a separate outside action, with its own filter.
        outsideFilter.addAction(Constants.BroadcastConstants.getRequiredOutsideAction(context));
        context.registerReceiver(outsideBroadcastReceiver, outsideFilter);
        // 初始化remote service
        Intent intent = new Intent(context, SDKRemoteService.class);
        // BIND_AUTO_CREATE starts SDKRemoteService if it is not running. The binder arrives later
        // through remoteServiceConnection, which is why calls made before then are queued or
        // dropped.
        context.bindService(intent, remoteServiceConnection, Context.BIND_AUTO_CREATE);
        // 初始化信息采集
        if (reportCenter != null) {
            // The report center starts its collection here in the main process. Its reporters are
            // started later, by initReportCenter.
            reportCenter.initBaidu(context);
        }
        // 初始化CustomerServiceSDK
        initCustomerService(getContext());
        // 添加JVM关闭时退出SDK子进程的钩子
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // When the main process's JVM shuts down normally, this asks the SDK process to
                // exit at once. It works only while remoteService is still bound.
                killSDKProcess(0);
            }
        });
        // Creates the JniBridge instance that setActivityOption later uses through
        // JniBridge.onActivityCreated.
        onInitialize();
        // global webview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Gives the WebView data directory a per-process suffix, as the platform requires when
            // several processes of one app use WebView. The call must happen before any WebView is
            // created in this process, and the API exists only from API level P.
            WebView.setDataDirectorySuffix(SDK_PROCESS_SUFFIX);
        }
    }

    /**
     * sdk子进程初始化
     */
    public void onSDKProcessCreate(Context context) {
        LLog.d(LOG_TAG, "onSDKProcessCreate: ");
        // SdkRuntime does everything the child process runs. init here and shutdown in
        // onSDKProcessDestroy mark the start and end of its lifetime.
        SdkRuntime.getInstance().init(context);
    }

    /**
     * sdk子进程销毁
     */
    public void onSDKProcessDestroy() {
        LLog.d(LOG_TAG, "onSDKProcessDestroy: ");
        SdkRuntime.getInstance().shutdown();
    }

    /**
     * 主进程销毁
     */
    public void onMainProcessDestroy() {
        LLog.d(LOG_TAG, "onMainProcessDestroy: ");
        Context context = getContext();
        // broadcastReceiver is non-null only after initProxy has run, so this guard skips teardown
        // in any process that never did the main-process setup.
        if (context != null && broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            context.unregisterReceiver(outsideBroadcastReceiver);
            context.unbindService(remoteServiceConnection);
            if (reportCenter != null) {
                reportCenter.onDestroy();
            }
            if (mCustomerServiceProxy != null) {
                mCustomerServiceProxy.release();
            }
        }
    }

    /**
     * 创建Java与Native层的桥梁
     */
    public void onInitialize() {
        LLog.d(LOG_TAG, "createJniBridge: ");
        // Each main-process initialization replaces the global bridge instance with a new one.
        JniBridge.setInstance(new JniBridge());
    }

    /**
     * 注册sdk观察者，支持使用Handler的worker线程
     */
    public void addSDKObserver(UpdateDispatcher observer, Handler workerThreadHandler) {
        LLog.d(LOG_TAG, "addSDKObserver2: ");
        // Registration is ignored in the SDK child process, because only the main process's
        // broadcast receiver feeds sdkObservers.
        if (!isSDKProcess()) {
            sdkObservers.addObserver(observer, workerThreadHandler);
        }
    }

    /**
     * 注册sdk观察者
     */
    public void addSDKObserver(UpdateDispatcher observer) {
        LLog.d(LOG_TAG, "addSDKObserver: ");
        if (!isSDKProcess()) {
            sdkObservers.addObserver(observer);
        }
    }

    /**
     * 注销sdk观察者
     */
    public void removeSDKObserver(UpdateDispatcher observer) {
        LLog.d(LOG_TAG, "removeSDKObserver: ");
        if (!isSDKProcess()) {
            sdkObservers.removeObserver(observer);
        }
    }

    public void notifySDKObservers(Object data) {
        LLog.d(LOG_TAG, "notifySDKObservers: ");
        // Runs in whichever process calls it, without the SDK-process check that the add and
        // remove methods apply.
        sdkObservers.notifyObservers(data);
    }

    /**
     * sdk子进程远程服务的binder代理
     */
    public final ServiceConnection remoteServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LLog.d(LOG_TAG, "onServiceConnected: ");
            // asInterface turns the raw IBinder into a RemoteService proxy. The platform delivers
            // this callback on the main thread, so the replay in doAfterRemoteServiceReady runs
            // there too.
            remoteService = RemoteService.RemoteStubBase.asInterface(service);
            doAfterRemoteServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LLog.d(LOG_TAG, "onServiceDisconnected: ");
            // After a disconnect, forwarding methods fall back to their offline paths. If the
            // service connects again, onServiceConnected runs again and replays anything queued in
            // the meantime.
            remoteService = null;
        }
    };

    private void doAfterRemoteServiceReady() {
        LLog.d(LOG_TAG, "doAfterRemoteServiceReady: ");
        if (remoteService != null) {
            // Config, locale and orientation are replayed before the queued tasks. That way, tasks
            // such as initSDKConfig or onActivityCreated reach an SDK process that already has
            // them.
            if (pendingParams.hasPendingConfig) {
                Bundle params = pendingParams.pendingConfig;
                // A null or empty pending config is never sent, and its flag stays set, so it is
                // checked again on the next connection.
                if (params != null && !params.isEmpty()) {
                    try {
                        remoteService.applyConfig(pendingParams.pendingConfig);
                        // The pending slot is cleared only after the call succeeds. A
                        // RemoteException leaves it in place for the next onServiceConnected.
                        pendingParams.setPendingConfig(false, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (pendingParams.hasPendingLocale) {
                Locale locale = pendingParams.pendingLocale;
                if (locale != null) {
                    try {
                        // Only language and country cross the binder, so any variant or script in
                        // the Locale is not sent.
                        remoteService.setLocale(locale.getLanguage(), pendingParams.pendingLocale.getCountry());
                        pendingParams.setPendingLocale(false, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (pendingParams.hasPendingOrientation) {
                try {
                    remoteService.setActivityFlag(pendingParams.pendingOrientation);
                    // UNSPECIFIED is just the cleared value. Whether anything is pending is
                    // decided by the flag, not by the orientation value.
                    pendingParams.setPendingOrientation(false, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            Runnable task;
            // Drains until poll returns null, so a task offered by another thread during the drain
            // also runs here. Each task looks up the binder again and does nothing if it has
            // disconnected by then, which discards that task for good.
            while ((task = pendingTasks.poll()) != null) {
                task.run();
            }
        }
    }

    @Override
    public RemoteService getRemoteService() {
        // Returns null while unbound, and every caller here checks for that before using it.
        return remoteService;
    }

    /**
     * sdk进程销毁
     */
    public final void killSDKProcess(long delay) {
        LLog.reportTraceLog(LOG_TAG, "killSDKProcess" + delay);
        // Does nothing while unbound; the delay goes to the SDK process unchanged.
        if (remoteService != null) {
            try {
                remoteService.killProcessDelayed(delay);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sdk销毁
     */
    public final void unInit() {
        reportTraceLog("sdk_un_init", "");
        // initialize comes from the superclass. It runs before the process-specific teardown, and
        // also in a process that matches neither name.
        initialize();
        if (isSDKProcess()) {
            onSDKProcessDestroy();
        } else if (isMainProcess()) {
            onMainProcessDestroy();
        }
    }

    public interface CommandExecuteCallback {
        void onCallback(String command, String param, String result);
    }

    public class PermissionCallbackImpl implements PermissionHelper.PermissionCallback {
        @Override
        public void onResult(int requestCode, String[] permissions, int[] grantResults) {
            LLog.d(LOG_TAG, "onRequestPermissionCall: requestCode = " + requestCode);
            // 20030 is the request code that setActivityOption passes to PermissionHelper, so only
            // that request continues the flow. It runs initAdjustOnMainActCreate and then forwards
            // the real grant results to reportCenter.
            if (requestCode == 20030) {
                initAdjustOnMainActCreate();
                reportRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void reportRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LLog.d(LOG_TAG, "reportRequestPermissionsResult: requestCode = " + requestCode);
        // 信息采集分发权限请求结果事件
        if (reportCenter != null) {
            // Grant results reach only the main-process report center; nothing is sent over the
            // binder.
            reportCenter.reportRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initAdjustOnMainActCreate() {
        LLog.d(LOG_TAG, "initAdjustOnMainActCreate: ");
        // Both the permission path and the direct paths of setActivityOption use this. initAdjust
        // runs right away when bound, or from pendingTasks after the connection arrives.
        RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                remoteService.initAdjust();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // The queued task looks up the binder again when it runs, because the local value
            // captured here is null.
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.initAdjust();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setActivityOption(Activity activity, boolean dontGetPms) {
        LLog.d(LOG_TAG, "reportOnCreate: dontGetPms = " + dontGetPms);
        // super.reportOnCreate runs first; the activity is then stored and the modules are built.
        super.reportOnCreate(activity);
        this.activity = activity;
        if (activity != null) {
            // Every call builds a new ModuleLoader that replaces the previous one, so modules
            // attached to an earlier activity are dropped.
            managerCenter = new ModuleLoader();
            managerCenter.onCreate(activity);
            managerCenter.initModules();
            // Only when isForeign is true does module 0 get its "initInActivity" call with the
            // activity. The module method is chosen by that string.
            if (isForeign()) {
                LLog.d("GoogleSignIn", "reportOnCreate getComponent");
                final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
                if (googleSignIn != null) {
                    googleSignIn.invoke("initInActivity", activity);
                }
            }
        }
        // dontGetPms true skips any permission request. reportOnCreate passes isForeign() here, so
        // only non-foreign builds can reach the prompt.
        if (dontGetPms) {
            initAdjustOnMainActCreate();
        } else {
            final int currentApiVersion = Build.VERSION.SDK_INT;
            //大于android9.0
            if (currentApiVersion > Build.VERSION_CODES.P) {
                initAdjustOnMainActCreate();
                //特殊处理，只有为了保证流程合理，所以传递个权限结果
                reportRequestPermissionsResult(1024, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                // This branch dereferences activity, so a null activity with dontGetPms false on
                // API P or lower throws here.
                SharedPreferences prefs = activity.getSharedPreferences(
                        "lilithchat_sdk.prefs", Context.MODE_PRIVATE);
                // The flag defaults to true, so the first launch after install asks for the
                // permission.
                boolean tip = prefs.getBoolean("permission_tag", true);
                if (!tip) {
                    initAdjustOnMainActCreate();
                    LLog.e(LOG_TAG, "弹过一次了");
                } else {
                    // When the request starts, initAdjustOnMainActCreate waits for
                    // PermissionCallbackImpl. When requestPermissions returns false, no callback
                    // will come, so it runs here instead.
                    boolean ret = PermissionHelper.getInstance().requestPermissions(activity, 20030, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new PermissionCallbackImpl());
                    if (!ret) {
                        initAdjustOnMainActCreate();
                    }
                    // The flag is written even if the request did not start or is later denied.
                    // The prompt is therefore tried at most once while the preferences file keeps
                    // this flag.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("permission_tag", false);
                    editor.apply();
                }
            }
        }
        // Only NullPointerException is caught, and getStackTrace merely reads the trace, so that
        // failure passes without any output.
        try {
            JniBridge.onActivityCreated(activity);
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
        // The activity's intent travels as a Parcelable under "intent". A null activity sends an
        // empty bundle.
        final Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                remoteService.onActivityCreate(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Same deferral pattern as initAdjustOnMainActCreate: the final bundle is captured so
            // the queued task sends it unchanged later.
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.onActivityCreate(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // 自定义信息采集中心处理onCreate事件
        if (reportCenter != null) {
            // reportCenter is told even when activity is null.
            reportCenter.onCreateActivity(activity);
        }
    }

    /**
     * 初始化CustomerServiceSDK
     */
    public void initCustomerService(Context context) {
        LLog.d(LOG_TAG, "initCustomerService: ");
        Class customerServiceClass = null;
        // If the optional class is missing, the trace is printed and mCustomerServiceProxy stays
        // null, which turns every customer-service method in this class into a no-op.
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                customerServiceClass =
                        Class.forName("com.galnotra.sdk.base.customerservice.psp.CustomerService");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // isAssignableFrom guards the cast, so a class that exists but does not implement
        // CustomerServiceProxy is ignored.
        if (customerServiceClass != null &&
                CustomerServiceProxy.class.isAssignableFrom(customerServiceClass)) {
            try {
                mCustomerServiceProxy = (CustomerServiceProxy) customerServiceClass.newInstance();
                // setCaller hands this instance to the proxy before its init runs.
                mCustomerServiceProxy.setCaller(this);
                mCustomerServiceProxy.init(context);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void initReportCenter() {
        LLog.reportTraceLog(LOG_TAG, "initReportCenter");
        // Deferred by one second on the main looper. remoteService is read when the Runnable runs,
        // not now, so a connection that completes within that second is still used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (remoteService != null) {
                    try {
                        remoteService.initReportCenter();
                        LLog.d(LOG_TAG, "initReportCenter");
                    } catch (Exception e) {
                        LLog.e(LOG_TAG, "initReportCenter === e " + e.toString());
                        e.printStackTrace();
                    }
                }
                // The local report center starts even when the binder is absent or the remote call
                // failed, and its three calls keep this order.
                if (reportCenter != null) {
                    reportCenter.onCreate();
                    reportCenter.initReporters();
                    reportCenter.initGdt();
                }
            }
        }, 1000L);
        // This line is logged before the delayed work runs, not after it.
        LLog.d("initReportCenter", "lilith_sdk initReportCenter end");
    }

    public final void initSDKConfig(final String config, ParkInitCallback callback) {
        LLog.d(LOG_TAG, "initSDKConfig:" + config);
        // The callback is stored right away, whether the config is sent now or queued.
        parkInitCallback = callback;
        if (remoteService != null) {
            try {
                remoteService.initParkWayConfig(config);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Capturing config as final lets the queued task send the same string later.
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.initParkWayConfig(config);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void generateQRCode(int width, int height) {
        LLog.reportTraceLog(LOG_TAG, "generateQRCode: width = " + width + ", height = " + height);
        // Not queued: a call made before the connection arrives is dropped, and the caller is not
        // told.
        if (remoteService != null) {
            try {
                remoteService.generateQrCode(width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否是sdk子进程
     */
    public final boolean isSDKProcess() {
        LLog.d(LOG_TAG, "isSDKProcess: ");
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Example: with package a.b, this matches only a processName equal to "a.b" plus
        // SDK_PROCESS_SUFFIX, after trimming. A null context or an empty name gives false.
        return !TextUtils.isEmpty(processName) &&
                processName.trim().equals(context.getPackageName() + SDK_PROCESS_SUFFIX);
    }

    /**
     * 判断是否是主进程
     */
    public final boolean isMainProcess() {
        LLog.d(LOG_TAG, "isMainProcess: ");
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Matches only the bare package name, so any other child process counts as neither the
        // main nor the SDK process.
        return !TextUtils.isEmpty(processName) &&
                processName.trim().equals(context.getPackageName());
    }

    @Override
    public String getGameId() {
        LLog.d(LOG_TAG, "getGameId: ");
        // Read from configParmsInfo in this process; no binder call is made.
        return configParmsInfo.getGameId();
    }

    @Override
    public String getAppId() {
        LLog.d(LOG_TAG, "getAppId: ");
        return configParmsInfo.getAppId();
    }

    public ConfigParmsInfo getConfigParmsInfo() {
        LLog.d(LOG_TAG, "getConfigParamsInfo: ");
        return configParmsInfo;
    }

    public void setConfigParmsInfo(ConfigParmsInfo configParmsInfo) {
        LLog.d(LOG_TAG, "setConfigParamsInfo: ");
        // The object is replaced as a whole. A null value here would make getGameId and getAppId
        // throw.
        this.configParmsInfo = configParmsInfo;
    }

    public CustomerServiceProxy getCustomerServiceProxy() {
        LLog.d(LOG_TAG, "getCustomerServiceProxy: ");
        return mCustomerServiceProxy;
    }

    public ModuleLoader getMainManagerCenter() {
        LLog.d(LOG_TAG, "getMainManagerCenter: ");
        return managerCenter;
    }

    public ReportCenter getReportCenter() {
        LLog.d(LOG_TAG, "getReportCenter: ");
        return reportCenter;
    }

    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    public WeakReference<Activity> getActivityReferenceSplash() {
        return splashActivityReference;
    }

    //此函数已弃用
    @Deprecated
    public void getDeviceScore() {

    }

    /**
     * 在子线程中采集应用信息，结果回调到调用线程
     */
    public void getExportApplicationInfo(Context context, ExportApplicationInfo.InfoCallback callback) {
        LLog.reportTraceLog(LOG_TAG, "getExportApplicationInfo: ");
        // The result is posted back through the caller's Looper, so this must be called on a
        // thread that has one.
        Handler handler = new Handler(Looper.myLooper());
        ThreadManager.getExecutor().execute(() -> {
            // Collection runs on ThreadManager's executor, off the caller's thread; the callback
            // runs later on the caller's thread.
            ExportApplicationInfo info = new ExportApplicationInfo(context);
            handler.post(() -> callback.onInfoReady(info));
        });
    }

    public void setOrientation(int orientation) {
        LLog.reportTraceLog(LOG_TAG, "setOrientation: " + orientation);
        // The field is updated even when forwarding fails.
        this.orientation = orientation;
        if (remoteService != null) {
            try {
                remoteService.setActivityFlag(orientation);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Stored in pendingParams and sent by doAfterRemoteServiceReady once connected. A
            // RemoteException on the bound path is printed and not stored.
            pendingParams.setPendingOrientation(true, orientation);
        }
    }

    @Override
    public void setLocale(Locale locale) {
        LLog.reportTraceLog(LOG_TAG, "setLocale: " + locale);
        // super always receives the locale, even null. The steps below run only for a non-null
        // locale.
        super.setLocale(locale);
        if (locale != null) {
            if (mCustomerServiceProxy != null) {
                // Customer service gets the locale directly in the main process, whether or not
                // the binder is connected.
                mCustomerServiceProxy.updateLocale(locale);
            }
            if (remoteService != null) {
                try {
                    LLog.d("lilith", locale.getLanguage() + "--" + locale.getCountry());
                    remoteService.setLocale(locale.getLanguage(), locale.getCountry());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                pendingParams.setPendingLocale(true, locale);
            }
        }
    }

    /**
     * 验证码状态开启时直接通知观察者，否则启动验证服务
     */
    @Override
    public void startVerifyService(Activity activity, String serviceType, String ext, String notifyUrl, String flag) {
        LLog.d(LOG_TAG, "startVerifyService: serviceType = " + serviceType + ", notifyUrl = " + notifyUrl + ", flag = " + flag);
        // With captchaState true, the SDK flow is bypassed and observers receive this fixed
        // six-element array. Only the flag comes from the caller; the other values are constants
        // here.
        if (captchaState) {
            Object[] data = new Object[]{1005,
                    false, "", flag, 100, ""};
            sdkObservers.notifyObservers(data);
        } else {
            boolean isMain = true;
            // LoginManager is called with isMain true and a null last argument.
            LoginManager.getInstance().startVerifyService(activity, serviceType, ext, notifyUrl, flag, isMain, null);
        }
        // The trace event is recorded on both branches.
        reportTraceLog("ver_service_s", "service_type=" + serviceType + ",ext=" + ext + ",notify_url=" + notifyUrl + ",flag=" + flag);
    }

    @Override
    public User queryCurrentUser() {
        LLog.d(LOG_TAG, "queryCurrentUser: ");
        if (remoteService != null) {
            try {
                // A synchronous binder call on the calling thread. The User arrives as a
                // Serializable under the key "User".
                Bundle bundle = remoteService.getUserBundle();
                if (bundle != null) {
                    User user = (User) bundle.getSerializable("User");
                    if (user != null) {
                        LLog.reportTraceLog(LOG_TAG, "query_current_user LilithSDK", "User=" + user.toString());
                    }
                    return user;
                }
            } catch (RemoteException e) {
                LLog.e("query_current_user", e.toString().trim());
                e.printStackTrace();
            }
        }
        // null covers three cases: unbound, a RemoteException, and a null bundle.
        return null;
    }

    @Override
    public UserInfo queryCurrentUserInfo() {
        LLog.d(LOG_TAG, "queryCurrentUserInfo: ");
        if (remoteService != null) {
            try {
                Bundle bundle = remoteService.getUserInfoBundle();
                if (bundle != null) {
                    // The UserInfo arrives as a Serializable under the key "UserInfo".
                    UserInfo userInfo = (UserInfo) bundle.getSerializable("UserInfo");
                    if (userInfo != null) {
                        LLog.reportTraceLog(LOG_TAG, "query_current_userInfo LilithSDK", "UserInfo=" + userInfo.toString());
                    }
                    return userInfo;
                }
            } catch (RemoteException e) {
                LLog.e("query_current_userInfo", e.toString().trim());
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void queryThirdPartUserInfo() {
        LLog.reportTraceLog(LOG_TAG, "queryThirdPartUserInfo: ");
        if (remoteService != null) {
            try {
                // Sends the request and returns nothing here.
                remoteService.queryThirdPartUserInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Deprecated
    public boolean reportToLilith(String sdkParam, String... args) {
        // Always returns false and sends nothing.
        return false;
    }

    @Override
    public boolean reportToLilithImmediate(String sdkParam, String... args) {
        LLog.d(LOG_TAG, "reportToLilithImmediate: eventName = " + sdkParam);
        // Routed through report(int, ...) with type 15 and "immediate" as the display name, so it
        // also reaches the main-process report center.
        return report(15, sdkParam, "immediate", args);
    }

    @Override
    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
        LLog.d(LOG_TAG, "reportKeyUpEvent: ");
        super.reportKeyUpEvent(activity, keyCode, event);
    }

    @Override
    public void reportOnCreate(Activity activity) {
        LLog.d(LOG_TAG, "reportOnCreate: ");
        // Passes isForeign() as dontGetPms, which decides whether setActivityOption may prompt for
        // a permission.
        setActivityOption(activity, isForeign());
    }

    @Override
    public void reportOnNewIntent(Activity activity, Intent intent) {
        LLog.d(LOG_TAG, "reportOnNewIntent: ");
        // The bundle sent to the SDK process carries activity.getIntent(). The intent argument
        // itself reaches only super and reportCenter.
        super.reportOnNewIntent(activity, intent);
        final Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        final RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                remoteService.reportOnNewIntent(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.reportOnNewIntent(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // reportCenter is told whether or not the binder is connected.
        if (reportCenter != null) {
            reportCenter.onNewIntent(activity, intent);
        }
    }

    @Override
    public void reportStart(Activity activity) {
        super.reportStart(activity);
        LLog.d(LOG_TAG, "reportStart: ");
        // Unlike pause and resume, start builds and sends its bundle on the calling thread.
        final Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        final RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                remoteService.reportStart(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.reportStart(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void reportPause(Activity activity) {
        LLog.d(LOG_TAG, "reportPause: ");
        super.reportPause(activity);
        // 信息采集中心分发Activity生命周期事件
        if (reportCenter != null) {
            // reportCenter is told on the calling thread, before the binder work moves to
            // ThreadManager's executor.
            reportCenter.onActivityPause(activity);
        }

        // Running on the executor means this pause may reach the SDK process after calls that the
        // caller makes later on its own thread.
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = new Bundle();
                if (activity != null) {
                    bundle.putParcelable("intent", activity.getIntent());
                }
                final RemoteService remoteService = getRemoteService();
                if (remoteService != null) {
                    try {
                        remoteService.onPause(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    pendingTasks.offer(new Runnable() {
                        @Override
                        public void run() {
                            RemoteService remoteService = getRemoteService();
                            if (remoteService != null) {
                                try {
                                    remoteService.onPause(bundle);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void reportResume(Activity activity) {
        LLog.d(LOG_TAG, "reportResume: ");
        super.reportResume(activity);
        // 信息采集中心分发Activity生命周期事件
        if (reportCenter != null) {
            reportCenter.onActivityResume(activity);
        }

        // Set before the executor task is submitted, so getActivityReference sees the resumed
        // activity at once.
        activityReference = new WeakReference<>(activity);

        // Same executor hand-off as reportPause. If still unbound, the resume is queued from the
        // executor thread, which the thread-safe queue allows.
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = new Bundle();
                if (activity != null) {
                    bundle.putParcelable("intent", activity.getIntent());
                }
                final RemoteService remoteService = getRemoteService();
                if (remoteService != null) {
                    try {
                        remoteService.onResume(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    pendingTasks.offer(new Runnable() {
                        @Override
                        public void run() {
                            RemoteService remoteService = getRemoteService();
                            if (remoteService != null) {
                                try {
                                    remoteService.onResume(bundle);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void reportStop(Activity activity) {
        LLog.d(LOG_TAG, "reportStop: ");
        super.reportStop(activity);
        // Stop, like start, is sent or queued on the calling thread.
        final Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        final RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                remoteService.onStop(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.onStop(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LLog.d(LOG_TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Routed only to LoginManager; neither reportCenter nor the binder is told.
        LoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LLog.d(LOG_TAG, "onRequestPermissionsResult: requestCode = " + requestCode);
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public boolean reportDownload(String url, int fileSize, String path, String timeCost, boolean isSuccess) {
        LLog.d(LOG_TAG, "reportDownload: fileName = " + url);
        if (remoteService != null) {
            try {
                // Returns true only when the binder call returned. When unbound or failing it
                // returns false and queues nothing.
                remoteService.reportDownload(url, fileSize, path, timeCost, isSuccess);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean report(String eventName, String displayName, String... params) {
        LLog.d(LOG_TAG, "custom call report: name = " + eventName);
        if (reportCenter != null) {
            // The main-process report center always gets the event first. The return value
            // reflects only the binder call, so false does not mean the event went nowhere.
            reportCenter.reportInMainProcessToAll(eventName, displayName, params);
        }

        if (remoteService != null) {
            try {
                remoteService.reportEventStrings(eventName, displayName, params);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean report(int sdkType, String eventName, String displayName, String... params) {
        LLog.d(LOG_TAG, "custom call report: type " + sdkType + ", name = " + eventName);
        if (reportCenter != null) {
            reportCenter.reportInMainProcess(sdkType, eventName, displayName, params);
        }

        if (remoteService != null) {
            try {
                remoteService.reportEventArray(sdkType, eventName, displayName, params);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Unlike the other report methods, this overload logs through LLog.re when unbound.
            LLog.re(LOG_TAG, "can not report" + " mRemoteService init success before");
        }

        return false;
    }

    @Override
    public boolean reportWithRevenue(String eventName, String displayName, String currencyType, double revenue, String... params) {
        LLog.d(LOG_TAG, "reportWithRevenue: name = " + eventName + ", currency = " + currencyType + ", revenue = " + revenue);
        if (reportCenter != null) {
            // Same two steps as report: the local report center first, then the binder, with true
            // only when the binder call succeeded.
            reportCenter.reportRevenueToAll(eventName, displayName, currencyType, revenue, params);
        }

        if (remoteService != null) {
            try {
                remoteService.reportRevenue(eventName, displayName, currencyType, revenue, params);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean reportWithRevenue(int sdkType, String eventName, String displayName, String currencyType, double revenue, String... params) {
        LLog.d(LOG_TAG, "reportWithRevenue: name = " + eventName + ", currency = " + currencyType + ", revenue = " + revenue + ", type = " + sdkType);
        if (reportCenter != null) {
            // Same as the overload above, but with the sdkType passed to both the local and the
            // remote call.
            reportCenter.reportRevenueInMainProcess(sdkType, eventName, displayName, currencyType, revenue, params);
        }

        if (remoteService != null) {
            try {
                remoteService.reportPurchase(sdkType, eventName, displayName, currencyType, revenue, params);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 获取启动应用的url，无启动地址时为null
     */
    public String getLaunchUrl() {
        LLog.d(LOG_TAG, "getLaunchUrl: ");
        // Unlike most callers, this one does not check reportCenter for null. A null uri gives
        // null.
        Uri uri = reportCenter.getLaunchUri();
        return uri != null ? uri.toString() : null;
    }

    @Override
    public boolean isAutoLoginSupported() {
        if (remoteService != null) {
            try {
                // false also comes back when unbound or when the call fails, so false can mean
                // unknown.
                boolean isAutoLoginSupported = remoteService.hasSession();
                LLog.reportTraceLog(LOG_TAG,"isAutoLoginSupported" + isAutoLoginSupported);
                return isAutoLoginSupported;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        LLog.reportTraceLog(LOG_TAG,"mRemoteService = null isAutoLoginSupported");
        return false;
    }

    /**
     * 跳转浏览器
     *
     * @param title    浏览器左上角标题
     */
    public void startBrowserActivity(Activity activity, String url, String title) {
        LLog.reportTraceLog(LOG_TAG, "startBrowserActivity: url = " + url + ", title = " + title);
        // SCREEN_ORIENTATION_UNSPECIFIED makes openBrowserActivity leave out the orientation
        // extra.
        startBrowserActivity(activity, url, title, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * 跳转浏览器
     *
     * @param title        浏览器左上角标题
     * @param orientation 屏幕方向，-1为不指定
     */
    public void startBrowserActivity(Activity activity, String url, String title, int orientation) {
        LLog.reportTraceLog(LOG_TAG, "startBrowserActivity: url = " + url);
        // An empty url or a null activity returns before the trace log.
        if (TextUtils.isEmpty(url) || activity == null) {
            LLog.e("startBrowserActivity", "url=null");
            return;
        }

        // When the package manager reports this system feature, the url goes to an external VIEW
        // handler. Otherwise, and also when no app resolves that intent, the in-app
        // SDKBrowserActivity opens it.
        if (activity.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                openBrowserActivity(activity, url, title, orientation);
                LLog.e("startBrowserActivity", "activity.getPackageManager == null");
                // This early return skips the trace log at the end, so only the other two paths
                // are logged.
                return;
            }
            // On this path title and orientation are not applied.
            activity.startActivity(intent);
        } else {
            openBrowserActivity(activity, url, title, orientation);
        }
        reportTraceLog("brow_acty_s", "url=" + url + ",title=" + title + ",ori=" + orientation);
    }

    private void openBrowserActivity(Activity activity, String url, String title, int orientation) {
        LLog.reportTraceLog(LOG_TAG, "startUrlBySDK: url = " + url + "=title=" + title + "=orientation=" + orientation);
        Intent intent = new Intent(activity, SDKBrowserActivity.class);
        intent.putExtra("extra_url", url);
        // Extras are added only when they carry a value, so SDKBrowserActivity can tell "not
        // given" from a real value.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_title", title);
        }
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            intent.putExtra("extra_orientation", orientation);
        }
        // NEW_TASK lets any Context start it. With CLEAR_TOP, an existing SDKBrowserActivity in
        // the task receives the intent and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 跳转网络诊断
     */
    @Override
    public void startNetworkDiagnoseWithPage(Activity activity, String failedReason) {
        LLog.reportTraceLog(LOG_TAG, "startNetworkDiagnoseWithPage: tag :" + failedReason);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NetworkDiagnoseActivity.class);
        // The "from" extra is the constant 7, and the caller's failure reason travels as "tag".
        intent.putExtra("from", 7);
        intent.putExtra("tag", failedReason);
        activity.startActivity(intent);
    }

    @Override
    public void startNetworkDiagnoseWithConfig(Activity activity, String config, String failedReason) {
        LLog.reportTraceLog(LOG_TAG, "startNetworkDiagnoseWithPage: urlOrContent :" + config + "=tag=" + failedReason);
        try {
            if (remoteService != null) {
                // Not queued; while unbound the diagnosis request is dropped.
                remoteService.startNetworkDiagnose(config, failedReason);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startBrowserInPorcessActivity(Activity activity, String url, String title) {
        LLog.d(LOG_TAG, "startBrowserInPorcessActivity: url = " + url + ", title = " + title);
        // Forwards with an unspecified orientation.
        startBrowserInPorcesActivity(activity, url, title, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void startBrowserInPorcesActivity(Activity activity, String url, String title, int orientation) {
        LLog.reportTraceLog(LOG_TAG, "startBrowserInPorcesActivity: url = " + url + ", title = " + title + ", orientation = " + orientation);
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        // Same intent shape as openBrowserActivity but aimed at SDKBrowserInProcessActivity, with
        // no external-browser branch and no trace log.
        Intent intent = new Intent(activity, SDKBrowserInProcessActivity.class);
        intent.putExtra("extra_url", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_title", title);
        }
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            intent.putExtra("extra_orientation", orientation);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public boolean reportJsonToLilithImmediate(String eventName, String eventDataJson) {
        LLog.d(LOG_TAG, "reportJsonToLilithImmediate: eventName = " + eventName);
        if (remoteService != null) {
            try {
                LLog.e(LOG_TAG, "reportJsonToLilithImmediate ");
                // Type 15 is fixed, as in reportToLilithImmediate. The JSON string is passed as
                // is, and the local report center is not involved.
                remoteService.logEvent(15, eventName, eventDataJson);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LLog.e(LOG_TAG, "can not reportJsonToLilithImmediate" + " mRemoteService init success before");
        }

        return false;
    }

    @Override
    public boolean reportGameDebugEvent(String eventName, String displayName, int type) {
        LLog.d(LOG_TAG, "reportGameDebugEvent: tag = " + eventName);
        if (remoteService != null) {
            try {
                LLog.e(LOG_TAG, "reportGameDebugEvent ");
                // The same fixed type 15 is sent, along with the caller's own type argument.
                remoteService.reportGameDebugLog(15, eventName, displayName, type);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LLog.e(LOG_TAG, "can not reportGameDebugEvent" + " mRemoteService init success before");
        }

        return false;
    }


    @Override
    @Deprecated
    public void setIsGoogleAutoSignIn(boolean autoSignIn) {
        LLog.d(LOG_TAG, "setIsGoogleAutoSignIn: isAutoSignIn = " + autoSignIn);
        // managerCenter exists only after setActivityOption, so before that this method does
        // nothing.
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            // The module method is chosen by name string, so the string must match what module 0
            // accepts.
            googleSignIn.invoke("AutoSignIn", autoSignIn);
        }
    }

    @Override
    @Deprecated
    public void googleSignIn(Activity activity) {
        LLog.d(LOG_TAG, "googleSignIn: ");
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            // The activity argument is not passed on; module 0 gets only the "connect" name.
            googleSignIn.invoke("connect");
        }
    }

    @Override
    @Deprecated
    public void googleSignOut(SignOutCallback callback) {
        LLog.d(LOG_TAG, "googleSignOut: ");
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            LLog.d("GoogleSignIn","googleSignout "+"singout");
            // The callback is handed to module 0, which decides when to call it.
            googleSignIn.invoke("signOut", callback);
        }
    }

    /**
     * 设置初始化配置
     */
    @Deprecated
    public void setInitConfig(Bundle config) {
        LLog.d(LOG_TAG, "setInitConfig: ");
        if (config != null) {
            final RemoteService remoteService = getRemoteService();
            if (remoteService != null) {
                try {
                    remoteService.applyConfig(config);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // Copying keeps later changes the caller makes to config out of the pending
                // bundle.
                final Bundle copy = new Bundle();
                copy.putAll(config);
                pendingParams.setPendingConfig(true, copy);
            }

            // The local copy accumulates on both paths, so getInitConfig reflects calls made
            // before the connection.
            initConfig.putAll(config);
        }
    }

    public Bundle getInitConfig() {
        LLog.d(LOG_TAG, "getInitConfig: ");
        Bundle bundle = new Bundle();
        // Returns a copy, so callers cannot change the stored config.
        bundle.putAll(initConfig);
        return bundle;
    }

    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        return null;
    }

    public void consumeGoods(String[] skus, String[] tokens) {
        LLog.d(LOG_TAG, "consumeGoods: skus " + Arrays.toString(skus));
        // Both arrays must be non-empty. Their lengths are not compared here, and the call is
        // dropped when unbound.
        if (skus != null && skus.length > 0 && tokens != null && tokens.length > 0 && remoteService != null) {
            try {
                remoteService.consumeGoods(skus, tokens);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshUnHandledPurchase() {
        LLog.reportTraceLog(LOG_TAG, "refreshUnHandledPurchase");
        if (remoteService != null) {
            try {
                remoteService.refreshUnHandledPurchase();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getUnHandledTransactions() {
        LLog.d(LOG_TAG, "getUnHandledTransactions: ");
        if (remoteService != null) {
            try {
                // null comes back when unbound or on failure, so callers should read null as
                // unknown rather than empty.
                return remoteService.getUnHandledTransactions();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The three pay reports share one rule: true only when the binder call returned, with nothing
     * queued while unbound.
     */
    public boolean reportPrePay() {
        LLog.d(LOG_TAG, "reportPrePay: ");
        if (remoteService != null) {
            try {
                remoteService.reportPrePay();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportPaySuccess() {
        LLog.d(LOG_TAG, "reportPaySuccess: ");
        if (remoteService != null) {
            try {
                remoteService.reportPaySuccess();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportPayFailed() {
        LLog.d(LOG_TAG, "reportPayFailed: ");
        if (remoteService != null) {
            try {
                remoteService.reportPayFailed();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportEndLogin(final int type, String source, String loginId, final boolean success) {
        LLog.d(LOG_TAG, "reportEndLogin: loginType = " + type + ", loginId = " + source + ", isFirstLogin = " + success);
        if (remoteService != null) {
            try {
                // Both the source and loginId strings are sent, although the debug line above
                // labels source as loginId.
                remoteService.reportEndLogin(type, source, loginId, success);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportBeginLogin(final int type, String loginId) {
        LLog.d(LOG_TAG, "reportBeginLogin: loginType = " + type + ", loginId = " + loginId);
        if (remoteService != null) {
            try {
                remoteService.reportBeginLogin(type, loginId);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void reportAccountTraceLog(String type, String traceStage, String traceData, Map<String, String> map) {
        if (remoteService != null) {
            try {
                // Catches any Exception, so any failure while forwarding is printed and the trace
                // is dropped.
                remoteService.reportAccountTrace(type, traceStage, traceData, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void reportRoleInfo(Activity activity, int infoType, RoleInfo roleInfo) {
        LLog.reportTraceLog(LOG_TAG,"eventType:" + infoType +"==reportRoleInfo:" + (roleInfo != null ? roleInfo.toString() : ""));
        // The bundle carries the activity intent under "intent" and the RoleInfo as a Serializable
        // under "roleInfo"; either may be missing.
        Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        if (roleInfo != null) {
            bundle.putSerializable("roleInfo", roleInfo);
        }
        if (remoteService != null) {
            try {
                remoteService.updateRoleInfo(infoType, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Customer service is updated even when unbound, and may receive a null roleInfo.
        if (mCustomerServiceProxy != null) {
            try {
                mCustomerServiceProxy.updateRoleInfo(roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportTraceLog(final String eventName, String eventData) {
        // The two-argument form always sends type 0.
        reportTraceLog(eventName, 0, eventData);
    }

    public void reportTraceLog(final String eventName, final int type, String eventData) {
        if (remoteService != null) {
            try {
                remoteService.reportTraceLog(eventName, type, eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void log(String tag, String message, Map<String, String> map) {
        // An empty tag or message drops the entry before the binder is checked.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            if (remoteService != null) {
                try {
                    remoteService.logToServer(tag, message, map);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将异常及线程信息交给sdk子进程记录
     */
    public void log(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // A null thread is reported with id 0 and an empty name.
        long threadId = 0L;
        String threadName;
        if (thread != null) {
            threadId = thread.getId();
            threadName = thread.getName();
        } else {
            threadName = "";
        }
        if (remoteService != null) {
            Bundle bundle = new Bundle();
            // The throwable crosses processes serialized inside a Bundle under "ex", so it and its
            // causes have to be Serializable.
            bundle.putSerializable("ex", throwable);
            try {
                remoteService.reportCrash(threadId, threadName, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCustomerServiceDebug(boolean enable) {
        LLog.reportTraceLog(LOG_TAG, "setCustomerServiceDebug:" + enable);
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.setCustomerServiceDebug(enable);
        }
    }

    @Override
    public void setUpCustomerService(String userId, CustomerServiceListener csListener) {
        LLog.reportTraceLog(LOG_TAG, "setUpCustomerService:" + userId);
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.setUpCustomerService(userId, csListener);
        }
    }

    @Override
    public void showCustomerServicePage(String tag) {
        LLog.reportTraceLog(LOG_TAG, "showCustomerServicePage:" + tag);
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.showCustomerServicePage(tag);
        }
    }

    @Override
    public void openVipMode(boolean enable) {
        LLog.d(LOG_TAG, "openVipMode: open = " + enable);
        try {
            // remoteService is used directly. Any exception, including one caused by an unset
            // binder, lands in the catch, and the trace log runs only when the call succeeded.
            remoteService.setVipEnabled(enable);
            reportTraceLog("vip_mode_o", "state=" + enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAudit(boolean audit) {
        LLog.reportTraceLog(LOG_TAG, "setAudit:" + audit);
        if (remoteService != null) {
            try {
                // Not queued; an audit flag set before the connection is not sent.
                remoteService.setAudit(audit);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Deprecated
    public void showGoogleAchievements() {
        LLog.d(LOG_TAG, "showGoogleAchievements: ");
        // Like the other module-0 methods, this does nothing until setActivityOption has created
        // managerCenter.
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            googleSignIn.invoke("showAchievements");
        }
    }

    @Override
    @Deprecated
    public void googleAchievements(String type) {
        LLog.d(LOG_TAG, "googleAchievements: str = " + type);
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            googleSignIn.invoke("achievements", type);
        }
    }

    @Override
    @Deprecated
    public void googleAchievementsIncrement(String type, int value) {
        LLog.d(LOG_TAG, "googleAchievementsIncrement: str_id = " + type + ", status = " + value);
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            // The achievement id and value go to module 0 unchanged, under the "increment" name.
            googleSignIn.invoke("increment", type, value);
        }
    }

    @Override
    @Deprecated
    public void googleLeaderBoard(String type, int score) {
        LLog.d(LOG_TAG, "googleLeaderBoard: leadBoardId = " + type + ", rawScore = " + score);
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            // "leaderBorad" is the exact name module 0 is invoked with and must stay spelled that
            // way.
            googleSignIn.invoke("leaderBorad", type, score);
        }
    }

    @Override
    @Deprecated
    public void showGoogleLeaderBoard(String type) {
        LLog.d(LOG_TAG, "showGoogleLeaderBoard: leadBoardId = " + type);
        if (managerCenter == null) {
            return;
        }

        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_GOOGLE_GAMES_LOGIN);
        if (googleSignIn != null) {
            googleSignIn.invoke("showLeaderBorad", type);
        }
    }

    public void setCaptchaState(boolean captchaState) {
        LLog.d(LOG_TAG, "setCaptchaState: " + captchaState);
        // Affects only startVerifyService in this process; the value is not sent over the binder.
        this.captchaState = captchaState;
    }

    public boolean getCaptchaState() {
        LLog.d(LOG_TAG, "getCaptchaState: ");
        return captchaState;
    }

    @Override
    public boolean isCurrentUserNewReg() {
        if (remoteService != null) {
            try {
                // false also comes back when unbound or on failure.
                boolean isCurrentUserNewReg = remoteService.isNewRegistration();
                LLog.reportTraceLog(LOG_TAG,"isCurrentUserNewReg:" + isCurrentUserNewReg);
                return isCurrentUserNewReg;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        LLog.reportTraceLog(LOG_TAG,"mRemoteService = null isCurrentUserNewReg:");
        return false;
    }

    public void quitGameAllProcess() {
        LLog.reportTraceLog(LOG_TAG, "quitGameAllProcess");
        // The SDK process must be killed first, while the binder is still bound; quitMainProcess
        // unbinds it. getInstance returns the current singleton here unless it is not a LilithSDK.
        LilithSDK.getInstance().killSDKProcess(0);
        quitMainProcess();
    }

    public void quitMainProcess() {
        LLog.reportTraceLog(LOG_TAG, "quitMainProcess");
        // Teardown runs first. The process then kills itself 600 ms later through a Handler on the
        // calling thread's Looper, so this must be called from a thread that has one.
        onMainProcessDestroy();
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 600);
    }

    public void closeSDKUI() {
        LLog.d(LOG_TAG, "closeSDKUI: ");
        if (remoteService != null) {
            try {
                // Does nothing while unbound.
                remoteService.closeSDKUI();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void delAccountDev() {
        LLog.d(LOG_TAG, "delAccountDev: ");
        try {
            // Returns quietly when unbound; the request is not queued.
            if (remoteService == null) {
                return;
            }
            remoteService.deleteAccount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getMobileScore() {
        LLog.reportTraceLog(LOG_TAG, "getMobileScore: ");
        if (remoteService != null) {
            try {
                remoteService.getMobileScore();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Queued while unbound and sent once the connection arrives, like the lifecycle calls.
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.getMobileScore();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void getMobileScoreByDefineCachedTime(final int expireTime) {
        LLog.reportTraceLog(LOG_TAG, "getMobileScoreByDefineCachedTime:  " + expireTime);
        if (remoteService != null) {
            try {
                remoteService.getMobileScoreByCachedTime(expireTime);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // expireTime is captured as final, so the queued task sends the value given at call
            // time.
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    RemoteService remoteService = getRemoteService();
                    if (remoteService != null) {
                        try {
                            remoteService.getMobileScoreByCachedTime(expireTime);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean clearAutoLogin() {
        LLog.reportTraceLog(LOG_TAG, "clearAutoLogin");
        if (remoteService != null) {
            try {
                // true only when the binder call returned; unbound and failure both give false.
                remoteService.clearLastAccount();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 上报获取版本事件
     *
     * @return 是否成功调用
     */
    public boolean reportGetVersion() {
        LLog.d(LOG_TAG, "reportGetVersion: ");
        if (remoteService != null) {
            try {
                // true only when the binder call returned; nothing is queued.
                remoteService.reportGetVersion();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportInit() {
        LLog.d(LOG_TAG, "reportInit: ");
        if (remoteService != null) {
            try {
                remoteService.reportInit();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setParkInitCallback(ParkInitCallback callback) {
        LLog.d(LOG_TAG, "setParkInitCallback: ");
        // initSDKConfig also overwrites this field, so the last caller of either method wins.
        parkInitCallback = callback;
    }

    public ParkInitCallback getParkInitCallback() {
        LLog.d(LOG_TAG, "getParkInitCallback: ");
        return parkInitCallback;
    }

    public void appReviewerGooglePlay(Activity activity) {
        LLog.reportTraceLog(LOG_TAG, "appReviewerGooglePlay:");
        // Builds a fresh ModuleLoader on every call, without attachActivity and separate from
        // managerCenter. It uses module index 1 and passes the activity only as an invoke
        // argument.
        ModuleLoader managerCenter = new ModuleLoader();
        managerCenter.initModules();
        final BaseServiceModule googleSignIn = managerCenter.getComponent(ModuleLoader.MODULE_X4);
        if (googleSignIn != null) {
            googleSignIn.invoke("appReviewer", activity);
        }
    }

}
