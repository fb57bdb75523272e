/*
 * Implements the service side of the SDK's remote binder stub by forwarding each call to the
 * process-wide SdkRuntime singleton. Most lifecycle and reporting calls are handed to the
 * runtime's short-task executor, so the reporter center runs off the caller's thread. Lifecycle
 * event 102 is dispatched either on the main looper or on the calling thread. Session queries use
 * the manager at index 0, cast to UserSessionManager. Point consumption and quick-login reset
 * check the current user, build a parameter map and run a task whose HTTP callback answers the
 * RemoteCallback through sendResult, while unsupported calls throw LilithSDKException and
 * subclasses must supply handleIntent.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteProxyBase extends RemoteService.RemoteStubBase {

  /**
   * Log tag used when a callback delivery or JSON conversion fails and is logged instead of
   * thrown.
   */
  public static final String REMOTE_TAG = "SDKRemoteProxy";

  /**
   * Held weakly so the proxy does not keep the Context alive; it stays null when the constructor
   * receives null.
   */
  public WeakReference<Context> contextRef;

  public RemoteProxyBase(Context context) {
    if (context != null) {
      this.contextRef = new WeakReference<>(context);
    }
  }

  @Override
  public void onResume(Bundle bundle) {
    // The runnable captures the Bundle reference, so the reporter sees the bundle as it is when
    // the task runs, not when onResume returns. Reporting and event dispatch run on different
    // threads, so their relative order is not fixed.
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().onResumeWithBundle(bundle);
          }
        });
    // Event 102 is dispatched on the main thread with argument 2, whereas onPause and onStop
    // dispatch on the calling thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
      SdkRuntime.getInstance().dispatchEvent(LifecycleCallback.EVENT_LIFECYCLE, new Object[]{LifecycleCallback.STATE_RESUME});
      }
    });
  }

  @Override
  public void onPause(Bundle bundle) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().onPauseWithBundle(bundle);
          }
        });
    // Dispatched synchronously on whatever thread delivered the call, unlike onResume.
    SdkRuntime.getInstance().dispatchEvent(LifecycleCallback.EVENT_LIFECYCLE, new Object[]{LifecycleCallback.STATE_PAUSE});
  }

  @Override
  public void onStop(Bundle bundle) {
    SdkRuntime.getInstance().dispatchEvent(LifecycleCallback.EVENT_LIFECYCLE, new Object[]{4});
    // The trace log is written only after the event dispatch returns.
    LLog.reportTraceDebugLog("reportStop", "..onStop..");
  }

  @Override
  public void reportOnNewIntent(Bundle bundle) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().onAppCreate(bundle);
          }
        });
    // Same pattern as onResume, with argument 6 for the main-thread event.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().dispatchEvent(LifecycleCallback.EVENT_LIFECYCLE, new Object[] {6});
      }
    });
  }

  @Override
  public void reportStart(Bundle bundle) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().onAppCreateMain(bundle);
          }
        });
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Argument 3 for the main-thread event; the reporter call runs separately on the executor.
        SdkRuntime.getInstance().dispatchEvent(LifecycleCallback.EVENT_LIFECYCLE, new Object[] {3});
      }
    });
  }

  @Override
  public void initAdjust() {
    // Unlike the other lifecycle calls, the reporter is called on the main thread rather than the
    // executor, and no event 102 is sent.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().initAdjust();
      }
    });
  }

  @Override
  public void onActivityCreate(Bundle bundle) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().onAppCreateMain(bundle);
          }
        });
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Argument 0 for the main-thread event after activity creation.
        SdkRuntime.getInstance().dispatchEvent(LifecycleCallback.EVENT_LIFECYCLE, new Object[] {0});
      }
    });
  }

  @Override
  public void reportInit() {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            // The fixed argument 14 is also passed by reportPrePay, reportPaySuccess, reportPayFailed and
            // reportGetVersion.
            SdkRuntime.getInstance().getReporterCenter().reportInit(14);
          }
        });
  }

  @Override
  public void applyConfig(Bundle bundle) {
    // The bundle is handed to putOuterConfig unchanged.
    SdkRuntime.getInstance().putOuterConfig(bundle);
  }

  @Override
  public void reportPrePay() {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().reportPrePay(14);
          }
        });
  }

  @Override
  public void reportPaySuccess() {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().reportPaySuccess(14);
          }
        });
  }

  @Override
  public void reportPayFailed() {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().reportPayFailed(14);
          }
        });
  }

  @Override
  public void reportGetVersion() {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            SdkRuntime.getInstance().getReporterCenter().reportGetVersion(14);
          }
        });
  }

  @Override
  public void setAudit(boolean audit) {
    // This is the same flag that isAudit returns.
    SdkRuntime.getInstance().setAudit(audit);
  }

  @Override
  public void clearLastAccount() {
    // Mode 0 is passed through; a null preferences object makes the method a no-op.
    SharedPreferences preferences = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, 0);
    if (preferences != null){
      // Only the last_login_ID entry is removed. Because apply writes asynchronously, the change
      // may not be on disk when this returns.
      preferences.edit().remove("last_login_ID").apply();
    }
  }

  @Override
  public void getMobileScore() {
    try {
      // Manager 14 is cast to MobileScoreManager, and a failed cast or any other exception is
      // printed and swallowed. Unlike getMobileScoreByCachedTime, the delay time is left as it was.
      MobileScoreManager mobileScoreManager = (MobileScoreManager) SdkRuntime.getInstance().getManager(ComponentFactory.MOBILE_SCORE_COMPONENT_ID);
      if (mobileScoreManager != null) {
        mobileScoreManager.requestScore();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public List getUnHandledTransactions() {
    // Always returns a list, which is empty when no module answers with one.
    List eventParamsList = new ArrayList<>();
    for (BaseServiceModule baseServiceModule : SdkRuntime.getInstance().getManagerCenter().getModules()) {
      if (baseServiceModule != null) {
        // Modules whose invoke returns a non-List, including null, contribute nothing. Lists are
        // appended in module order, so entries repeated across modules are all kept.
        Object result = baseServiceModule.invoke("getUnHandledTransactions");
        if (result instanceof List) {
          eventParamsList.addAll((List) result);
        }
      }
    }
    return eventParamsList;
  }

  @Override
  public boolean hasSession() {
    // Reflects the runtime's login state rather than whether UserSessionManager holds a user.
    return SdkRuntime.getInstance().isLoggedIn();
  }

  @Override
  public void logEvent(int module, String tag, String message) {
    // The call returns at once and the reporter runs later on the executor, so reporter errors
    // never reach the caller.
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().report(module, tag, message);
      }
    });
  }

  @Override
  public void logToServer(String tag, String needServerLogParam, Map errInfo) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // Conversion happens inside the task, so the calling thread does none of it.
        JSONObject jsonObject = new JSONObject();
        if(errInfo != null && !errInfo.isEmpty()) {
          for (Object key: errInfo.keySet()) {
            // Entries with a null key or null value are skipped, and values are stored as their
            // toString. For example, {retry=3} becomes {"retry":"3"}, and a null or empty map
            // yields an empty JSON object.
            if(key != null && errInfo.get(key) != null) {
              try {
                jsonObject.put(key.toString(), errInfo.get(key).toString());
              } catch (JSONException e) {
                LLog.w(REMOTE_TAG, "log:", e);
              }
            }
          }
        }

        // Called even when no entries survived the conversion.
        LLog.re(tag, needServerLogParam, jsonObject);
      }
    });
  }

  @Override
  public void getMobileScoreByCachedTime(int expireTime) {
    try {
      MobileScoreManager mobileScoreManager = (MobileScoreManager) SdkRuntime.getInstance().getManager(ComponentFactory.MOBILE_SCORE_COMPONENT_ID);
      if (mobileScoreManager != null){
        // The delay is set before requestScore, so the request uses the new status value.
        mobileScoreManager.setDelayTime(expireTime);
        mobileScoreManager.requestScore();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean isFeatureEnabled() {
    // Always throws instead of returning a value.
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void setGoodInfo(String goodId, boolean needFullUserInfo, String notifyUrl) {

    // Manager 1 receives the call by method name through invoke, with appId, enable and tag passed
    // unchanged. When there is no such manager, nothing happens.
    BaseServiceModule manager = SdkRuntime.getInstance().getManager(ComponentFactory.PAYMENT_COMPONENT_ID);
    if (manager != null) {
      manager.invoke("setGoogleGoodInfo", goodId, needFullUserInfo, notifyUrl);
    }

  }

  @Override
  public void refreshUnHandledPurchase() {
    BaseServiceModule manager = SdkRuntime.getInstance().getManager(ComponentFactory.PAYMENT_COMPONENT_ID);
    if (manager != null) {
      manager.invoke("resetWorker");
    }
  }

  @Override
  public void initParkWayConfig(String config) {
    // The config goes to initParkWayConfig; getParkWayConfig supplies park_env in buildQueryParams.
    SdkRuntime.getInstance().initParkWayConfig(config);
  }

  @Override
  public void updateRoleInfo(int type, Bundle data) {
    // When the key is absent, nothing happens, including no broadcast.
    if (data.containsKey("roleInfo")) {

      RoleInfo roleInfo = (RoleInfo) data.getSerializable("roleInfo");
      // The session role is set first, then the refresh broadcast is sent on this thread, and the
      // reporter update runs later on the executor.
      UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
      if (userSessionManager != null) {
        userSessionManager.setRoleInfo(roleInfo);
      }

      SdkRuntime.getInstance().sendRefreshBroadcast();
      SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
        @Override
        public void run() {
          SdkRuntime.getInstance().getReporterCenter().reportWithRoleInfo(roleInfo);
        }
      });
    }
  }

  @Override
  public void reportBeginLogin(int type, String loginId) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // The reporter always gets 14 as its first argument, whatever the type.
        SdkRuntime.getInstance().getReporterCenter().reportBeginLogin(14, type, loginId);
      }
    });
  }

  @Override
  public void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportWithRevenue(channelNo, gameOrderNum, productId, currency, totalAmount, extra);
      }
    });
  }

  @Override
  public void reportGameDebugLog(int type, String action, String category, int count) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportGameDebugLog(action, category, count);
      }
    });
  }

  @Override
  public void reportEndLogin(int type, String source, String loginId, boolean success) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // The same event is reported twice, first with 14 and then with 5 as the first argument.
        // Both calls run in one task, so their order is fixed.
        SdkRuntime.getInstance().getReporterCenter().reportEndLogin(14, type, source, loginId, success);
        SdkRuntime.getInstance().getReporterCenter().reportEndLogin(5, type, source, loginId, success);
      }
    });
  }

  @Override
  public void reportEventStrings(String action, String category, String[] eventDetail) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportToAll(action, category, eventDetail);
      }
    });
  }

  @Override
  public void reportAccountTrace(String type, String traceStage, String traceData, Map map) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportAccountTrace(type, traceStage, traceData, (HashMap) map);
      }
    });
  }

  @Override
  public void reportTraceLog(String eventName, int type, String eventData) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportTraceLog(eventName, type, eventData);
      }
    });
  }

  @Override
  public void reportEventArray(int type, String category, String event, String[] eventItem) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportEvent(type, category, event, eventItem);
      }
    });
  }

  @Override
  public void reportRevenue(String eventName, String displayName, String currencyType, double revenue, String[] params) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportRevenue(eventName, displayName, currencyType, revenue, params);
      }
    });
  }

  @Override
  public void reportDownload(String url, int fileSize, String path, String timeCost, boolean success) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        SdkRuntime.getInstance().getReporterCenter().reportDownload(14, url, fileSize, path, timeCost, success);
      }
    });
  }

  @Override
  public void setVipEnabled(boolean flag) {
    try {
      UserSessionManager manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
      // Any exception, including a missing manager, is printed and swallowed. A null VipInfo
      // leaves nothing to change.
      VipInfo vipInfo = manager.getVipInfo();
      if (vipInfo != null) {
        vipInfo.setClientEnableVip(flag);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void setActivityFlag(int flag) {
    BaseActivity.setActivityFlag(flag);
  }

  @Override
  public void setNotifyUrl(String notifyUrl) {
    // A null or empty URL is ignored, so any stored notify_url is kept.
    if (TextUtils.isEmpty(notifyUrl)) {return;}
    UserSessionManager manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
    manager.putExtraValue("notify_url", notifyUrl);
  }

  @Override
  public void generateQrCode(int width, int height) {
    try {
      // Passes true and null as the last two arguments; the trace log records is_saveLocal=true to
      // match. If fetchShareLink throws, the exception is printed and no trace log is written.
      ShareLinkHelper.fetchShareLink(SdkRuntime.getInstance().getContext(),width, height, true, null);

      LLog.reportTraceLog("qr_code_get", "", "width=" + width + ",height=" + height + ",is_saveLocal=" + true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void deleteAccount() {
    DLAccountHandler dlAccountHandler = (DLAccountHandler) SdkRuntime.getInstance().getHandler(14);
    dlAccountHandler.deleteAccount();
  }

  @Override
  public void queryThirdPartUserInfo() {
    try {
      // Manager 15 is cast to ThirdUserInfoManager; a failure is printed and swallowed.
      ThirdUserInfoManager manager = (ThirdUserInfoManager) SdkRuntime.getInstance().getManager(ComponentFactory.THIRD_USER_INFO_COMPONENT_ID);
      if (manager != null) {
        manager.requestThirdUserInfo();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void payWithLilithPoints(int spent, String context, RemoteCallback callback) {
    UserSessionManager manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
    User user = manager.getUser();
    // The checks run in a fixed order: no user gives code 4, a spend above the stored balance
    // gives -50, and a non-positive spend or empty context gives -44. With a balance of 100, spent
    // 150 fails with -50 even when context is empty, while spent 0 passes the balance check but
    // fails with -44.
    if (user == null) {
      sendResult(callback, false, 4, "No user infor", null);
      return;
    }

    if (spent > user.userInfo.getRestPoint()) {
      sendResult(callback, false, -50, "not enough for pay", null);
      return;
    }

    Map<String, String> params = new HashMap<>();
    if (spent <= 0 || TextUtils.isEmpty(context)) {
      sendResult(callback, false, -44, "Invalid parameter", null);
      return;
    } else {
      params.put("app_uid", user.getAppUid() + "");
      params.put("app_token", user.getAppToken());
      params.put("app_id", SdkRuntime.getInstance().getConfigParms().getAppId());
      // device_id1 is always put; device_id2 is added only when an Android ID is available.
      params.put("device_id1", DeviceUtils.getGoogleAdId(SdkRuntime.getInstance().getContext()));
      String androidId = DeviceUtils.getAndroidId(SdkRuntime.getInstance().getContext());
      if (!TextUtils.isEmpty(androidId)) {
        params.put("device_id2", androidId);
      }
      // plat_type is always the string "1", and amount is the spend as a decimal string.
      params.put("plat_type", "" + 1);
      params.put("context", context);
      params.put("amount", "" + spent);

      // The HTTP request runs on the executor. ConsumePointsCallback answers the callback later;
      // this method itself never does on success.
      SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new ConsumePointsTask(this, callback, params));
    }
  }

  @Override
  public void resetQuickLogin(RemoteCallback callback) {
    Map<String, String> params = new HashMap<>();
    UserSessionManager manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
    User user = manager.getUser();
    if (user == null) {
      sendResult(callback, false, 4, "No user logged in", null);
      return;
    }
    // Only accounts whose login types include quick login can be reset; any other account gets
    // code 5.
    if (!user.userInfo.containsLoginType(LoginType.TYPE_QUICK_LOGIN)) {
      sendResult(callback, false, 5, "Incorrect login type", null);
      return;
    } else {
      params.put("app_uid", user.getAppUid() + "");
      params.put("app_token", user.getAppToken());
      // putAppInfo adds further entries to the same map before the map is handed to the task.
      SdkRuntime.getInstance().putAppInfo(params);
      // The result arrives later through ResetQuickCallback.
      SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new ResetQuickTask(this, callback, params));
    }
  }

  @Override
  public boolean isNewRegistration() {
    UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
    User user = userSessionManager.getUser();
    // Having no logged-in user counts as not newly registered.
    if (user == null) {
      return false;
    }
    return user.userInfo.isNewReg();
  }

  @Override
  public boolean isStandalone() {
    // Always false.
    return false;
  }

  @Override
  public Bundle getUserInfoBundle() {
    // Returns null when there is no user, unlike getUserBundle, which returns an empty bundle.
    User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
    if (user == null) {
      return null;
    }
    Bundle bundle = new Bundle();
    // The converted UserInfo is extended with extras read through database helper 0, cast to
    // AccountManager, and stored under "UserInfo".
    UserInfo from = UserInfo.from(user.userInfo);
    from.putUserExtra(((AccountManager) SdkRuntime.getInstance().getDbHelper(0)).getUserExtra(user));
    bundle.putSerializable("UserInfo", from);
    return bundle;
  }

  @Override
  public void reportCrash(final long timeStamp , final String tag, final Bundle bundle) {
    SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // Only a Throwable stored under "ex" is logged, with timeStamp and tag unchanged. Any
        // other value, or a missing key, makes the task do nothing.
        Serializable serializable = bundle.getSerializable("ex");
        if (serializable instanceof Throwable) {
          Throwable ex = (Throwable) serializable;
          LLog.crash(timeStamp, tag, ex);
        }
      }
    });
  }

  @Override
  public void startNetworkDiagnose(String config, String failedReason) {
    // The config chooses the mode: a config NetworkDiagnose accepts as a JSON URL is diagnosed from
    // that URL, and any other config starts a plain diagnosis. The failed reason is passed in both cases.
    if (NetworkDiagnose.isValidJsonUrl(config)) {
      NetworkDiagnose.getInstance().diagnoseFromUrl(config, failedReason);
    } else {
      NetworkDiagnose.getInstance().startDiagnose(config, failedReason);
    }
  }

  @Override
  public void killProcessDelayed(long time) {
    // The time is passed unchanged to killProcessDelayed.
    SdkRuntime.getInstance().killProcessDelayed(time);
  }

  @Override
  public void setLocale(String language, String country) {
    // An empty or null language leaves every locale setting unchanged.
    if (TextUtils.isEmpty(language)) {return;}
    // An empty or null country gives a language-only locale; for example, ("en", null) becomes
    // Locale("en", "").
    Locale locale = new Locale(language, TextUtils.isEmpty(country) ? "" : country);
    // The activity locale is set before the context checks, so it changes even if a later step
    // returns early.
    BaseActivity.setAppLocale(locale);
    Context context = SdkRuntime.getInstance().getContext();
    if(context == null) {return;}
    Resources resources = context.getResources();
    if(resources == null) {return;}
    Configuration configuration = resources.getConfiguration();
    if(configuration == null) {return;}
    // From API 24 the locale is also set as a one-entry LocaleList; older versions have only the
    // locale field.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      configuration.setLocale(locale);
      LocaleList localeList = new LocaleList(locale);
      configuration.setLocales(localeList);
    } else {
      configuration.locale = locale;
    }
    // The runtime locale is updated only when a Configuration was reachable, and
    // updateConfiguration then applies it to the context's resources.
    SdkRuntime.getInstance().setLocale(locale);
    resources.updateConfiguration(configuration,resources.getDisplayMetrics());
  }

  @Override
  public void setLoginBgResId(int imgResId) {
    // Only positive ids are stored; 0 or a negative id removes any earlier stored id.
    if (imgResId > 0) {
      SdkRuntime.getInstance().getWritableConfig().putInt("lilith_sdk_login_bg_res_id", imgResId);
    } else {
      SdkRuntime.getInstance().getWritableConfig().remove("lilith_sdk_login_bg_res_id");
    }
  }

  @Override
  public Bundle getUserBundle() {
    User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
    // Never returns null; the bundle is empty when there is no user.
    Bundle bundle = new Bundle();
    if (user != null) {
      bundle.putSerializable("User", user);
    }
    return bundle;
  }

  public abstract void handleIntent(Intent intent);

  /**
   * Does nothing by default; subclasses may override it.
   */
  public void onNewIntent(Intent intent) {}

  /**
   * Calls {@code callback} with the result.
   * @param callback callback to be called
   * @param code     code indicating the result
   * @param errMsg   description of error
   */
  public final void sendResult(RemoteCallback callback, boolean success, int code, String errMsg, Bundle args) {

    // A null callback drops the result silently.
    if (callback == null) {return;}

    Bundle bundle = new Bundle();
    if (args != null) {
      bundle.putAll(args);
    }

    // Written after putAll, so a non-empty errMsg replaces any errMsg in args, while an empty one
    // keeps the value from args. For example, args {errMsg:"a"} with errMsg "b" sends "b".
    if (!TextUtils.isEmpty(errMsg)) {
      bundle.putString("errMsg", errMsg);
    }

    try {
      callback.onResult(success, code, bundle);
    } catch (RemoteException e) {
      // A failed delivery is only logged, so the calling task keeps running.
      LLog.w(REMOTE_TAG, "callbackRemote:", e);
    }
  }

  /** Same as {@link #sendResult}, but lets a {@link RemoteException} reach the caller. */
  public final void sendResultUnchecked(RemoteCallback callback, boolean success, int code, String errMsg, Bundle args) throws RemoteException {
    // Builds the bundle by the same rules as sendResult.
    if (callback == null) {return;}

    Bundle bundle = new Bundle();
    if (args != null) {
      bundle.putAll(args);
    }

    if (!TextUtils.isEmpty(errMsg)) {
      bundle.putString("errMsg", errMsg);
    }

    callback.onResult(success, code, bundle);
  }

  public Context getContext() {
    // Returns null when the proxy was built with a null context or the context has been collected.
    return contextRef == null ? null : contextRef.get();
  }

  @Override
  public String buildQueryParams() {
    // Every fragment starts with "&", so a non-empty result begins with it, e.g.
    // "&sdk_token=T&app_uid=7&role_id=r1&park_env=P&app_id=A".
    StringBuffer sb = new StringBuffer();
    try {
      UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);

      User currentUser = userSessionManager.getUser();
      // With no user, the token and uid fragments are omitted.
      if (currentUser != null) {
        sb.append("&sdk_token=");
        sb.append(currentUser.getAppToken());
        sb.append("&app_uid=");
        sb.append(currentUser.getAppUid());
      }

      RoleInfo roleInfo = userSessionManager.getRoleInfo();
      if (roleInfo != null) {
        String roleId = roleInfo.getRoleId();
        // A missing or empty role id is omitted.
        if (!TextUtils.isEmpty(roleId)) {
          sb.append("&role_id=");
          sb.append(roleId);
        }
      }

      // park_env and app_id are always appended once execution reaches this point.
      sb.append("&park_env=");
      sb.append(SdkRuntime.getInstance().getParkWayConfig());

      String appId = SdkRuntime.getInstance().getConfigParms().getAppId();
      sb.append("&app_id=");
      sb.append(appId);
    } catch (Exception e) {
      // An exception stops appending, and the partial string built so far is returned.
      e.printStackTrace();
    }

    return sb.toString();
  }

  @Override
  public void invokeBundleCall(Bundle bundle, RemoteCallback callback) throws RemoteException {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void invokeResultCall(RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void invokeStringCall(String method, RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void invokeRemoteCall(RemoteCallback callback) throws RemoteException {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void invokeStringIntCall(String method, int code, RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void invokeStringIntStringCall(String method, String codeAsString, int code, RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public void consumeGoods(String[] skus, String[] tokens) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public boolean isSupported(String method) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public String putCallback(RemoteCallback callback) {
    // Returns whatever putCallback gives back after registering the callback.
    return SdkRuntime.getInstance().putCallback(callback);
  }

  @Override
  public boolean isAudit() {
    // Returns the audit flag set through setAudit.
    return SdkRuntime.getInstance().isAudit();
  }

  @Override
  public void closeSDKUI() {
    SdkRuntime.getInstance().getLifecycleModule().finishSdkActivities();
  }

  @Override
  public void initReportCenter() {
    // Delegates entirely to initReportCenter.
    SdkRuntime.getInstance().initReportCenter();
  }

  @Override
  public void invokeStringResult(String method, RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }


  @Override
  public void invokeStringIntResult(String method, int code, RemoteCallback callback) {
    throw new LilithSDKException("Invalid method invocation...");
  }

  @Override
  public String getAppId() {
    // The same app id that payWithLilithPoints puts into its request parameters.
    return SdkRuntime.getInstance().getConfigParms().getAppId();
  }

}
