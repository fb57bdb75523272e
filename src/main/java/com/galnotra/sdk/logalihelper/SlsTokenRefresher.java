/*
 * Fetches new SLS credentials and installs them. configure must run first: it stores the settings
 * in SlsConfigStore, appends the hosts and caches a signed parameter set in tempParams.
 * startRefresh runs doRefresh on RefreshExecutorHolder's executor. doRefresh sends either the app
 * user credentials or the cached signed parameters through SlsTokenRequester. On success it passes
 * the parsed reply to AliLogerLocalParmsCenter and stops SlsTokenScheduler's periodic refresh; on
 * failure it retries against the next host until the host list runs out.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.logInterface.HttpCallbackListener;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SlsTokenRefresher {

    public static volatile SlsTokenRefresher instance;

    /**
     * Context saved by the latest startRefresh; the retry after a failure reuses it.
     */
    public Context appContext = null;


    public boolean enabled = true;

    /**
     * Signed configure parameters, used when no app uid or token is known; as a ConcurrentHashMap
     * it cannot hold null values.
     */
    public ConcurrentHashMap<String, Object> tempParams = new ConcurrentHashMap<>();

    public static SlsTokenRefresher getInstance() {
        if (instance == null) {
            synchronized (SlsTokenRefresher.class) {
                if (instance == null) {
                    instance = new SlsTokenRefresher();
                }
            }
        }
        return instance;
    }

    private void doRefresh(Context context) {
        Log.d("test", "=== refresh ===");
        String app_uid = AliLogerLocalParmsCenter.getInstance().getAppUid();
        String app_token = AliLogerLocalParmsCenter.getInstance().getAppToken();
        String app_id = SlsConfigStore.getInstance().getAppId();
        HashMap<String, Object> map = new HashMap();
        // Every refresh request sets the explicit retry policy.
        SlsTokenRequester.getInstance().setShouldRetry(true);
        // 已有 app_uid/app_token 时用其刷新，否则用 configure 时缓存的参数
        if (TextUtils.isEmpty(app_uid) || TextUtils.isEmpty(app_token)) {
            if (tempParams != null) {
                map.putAll(tempParams);
                System.out.println("=== get tempConcurrentHashMap ==== ");
            }
        } else {

            map.put("app_id",app_id);
            map.put("app_uid", app_uid);
            map.put("app_token", app_token);
        }
        // env_id is always set last, so the current SlsConfigStore value replaces any env_id
        // copied from tempParams.
        map.put("env_id", SlsConfigStore.getInstance().getEnvId());

        SlsTokenRequester.getInstance().sendRequest(context, map, new HttpCallbackListener() {
            @Override
            public void initSuccess(JSONObject response) {
                try {
                    System.out.println("=== slsCallbackInfo initSuccess ===");
                    // The unauthorized-state flag is set to true on both success and failure.
                    AliLogerLocalParmsCenter.getInstance().setRefreshCountUnauthorizedState(true);
                    Gson gson = new Gson();
                    // The reply is converted back to text and parsed with Gson into
                    // SLSCallbackInfo; a parse error goes to the catch and skips the token update,
                    // install report and scheduler stop below.
                    SLSCallbackInfo callbackInfo = gson.fromJson(String.valueOf(response), SLSCallbackInfo.class);
                    AliLogerLocalParmsCenter.getInstance().refreshConfigToken(callbackInfo);
                    // reportInstall applies its own gates, so an install event is sent only when
                    // they allow it.
                    AliLogTrackInteriorManager.getInstance().reportInstall(context);
                    if (SlsTokenScheduler.getInstance().executor != null && !SlsTokenScheduler.getInstance().executor.isShutdown()) {

                        // Shutting down and clearing the scheduler's executor ends periodic
                        // refreshing and lets a later startRefreshing create a new one.
                        SlsTokenScheduler.getInstance().executor.shutdown();
                        SlsTokenScheduler.getInstance().executor = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void initFail() {
                AliLogerLocalParmsCenter.getInstance().setRefreshCountUnauthorizedState(true);
                System.out.println("=== slsCallbackInfo initFail ===");
                // The requester has already advanced the host index, so this retry targets the
                // next host; the chain stops once every host has failed.
                if (SlsTokenRequester.getInstance().hasMoreUrls()) {
                    System.out.println("=== isShouldRetryState  ===");
                    startRefresh(appContext);
                }
            }
        });
    }

    public void startRefresh(Context context) {
        appContext = context;
        RefreshExecutorHolder.getInstance().prepare();
        // The request is built and sent off the calling thread, on the holder's executor.
        RefreshExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doRefresh(context);
            }
        });
    }


    public void configure(Context context, List<String> hostList,String envId, String appId,String channelId,String sign, String lang, String version, String logProject, String endpoint, String extra, boolean isDebug) {

        LogConfigSettingHelper.getInstance().setDebug(isDebug);
        // The session id is a random id followed by the current time in milliseconds.
        LogConfigSettingHelper.getInstance().setLogSessionId(LogHelperUtils.generateRandomId() + System.currentTimeMillis());

        SlsConfigStore.getInstance().setAppKey(sign);
        SlsConfigStore.getInstance().setEndpoint(endpoint);

        SlsConfigStore.getInstance().setAppId(appId);
        SlsConfigStore.getInstance().setLogProject(logProject);
        SlsConfigStore.getInstance().setEnvId(envId);
        SlsConfigStore.getInstance().setExtra(extra);

        // Hosts are appended, so a second configure adds to the list instead of replacing it.
        SlsConfigStore.getInstance().addHosts(hostList);

        String nonce_str = LogHelperUtils.generateRandomId();
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id",appId);
        // os_type is sent as 1, and the same "1" is passed to generateSign below.
        map.put("os_type","1");
        map.put("channel_id", channelId);
        map.put("lang", lang);
        map.put("version", version);
        map.put("nonce_str", nonce_str);
        map.put("env_id", envId);
        // The signature is upper-cased after it is generated, and nonce_str is new for each
        // configure call.
        String appSign = SignHelper.getInstance().generateSign(appId,channelId,lang, nonce_str,"1", version, LogConfigSettingHelper.getInstance().isDebug()).toUpperCase();
        map.put("sign", appSign);
        SlsConfigStore.getInstance().setSdkVersion(String.valueOf(version));

        if (tempParams != null) {
            // The map is cleared and then filled, so a second configure replaces the cached
            // parameters; a null argument value makes putAll throw, which ends configure before
            // the client init.
            tempParams.clear();
            tempParams.putAll(map);
        }
        try {
            /**
             * new interior alilogger
             */
            AliLogerLocalParmsCenter.getInstance().initInteriorDycClient(context, sign, null);
        } catch (Exception e) {
            // A failure while creating the interior client is printed and ignored; the stored
            // settings and tempParams stay in place.
            e.printStackTrace();
        }
    }
}
