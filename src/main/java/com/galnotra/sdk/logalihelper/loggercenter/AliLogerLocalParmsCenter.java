/*
 * Holds the SLS upload channels and sends each kind of log to its own producer client.
 * initInteriorDycClient reads the endpoint, project, logstore and credentials from an
 * SLSCallbackInfo. It builds five configs, runs each through LogConfigSettingHelper.commonConfig,
 * and binds four of them to static clients. The upLoad methods queue a Log on one client and do
 * nothing until that client exists. All clients share one callback, which asks SlsTokenScheduler
 * for a new token on certain result codes, with a one-second debounce and a slower setting after
 * repeated refreshes. refreshConfigToken later pushes new endpoint, project, logstore and
 * credentials into the configs that already exist.
 */
package com.galnotra.sdk.logalihelper.loggercenter;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.galnotra.sdk.logalihelper.SLSUserInfoHolder;
import com.galnotra.sdk.logalihelper.SlsTokenScheduler;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.logInterface.LogAliProcessListener;

/**
 * Desp: 保存SLS日志客户端的参数与配置
 */
public class AliLogerLocalParmsCenter {

    /**
     * Created lazily by getInstance under a class lock.
     */
    public static volatile AliLogerLocalParmsCenter sInstance;

    /**
     * Static, so the instance getters and setters below read and write one value shared by the
     * whole process.
     */
    public static String appToken = "";
    public static String appUid = "";

    public LogAliProcessListener mLogProcessListener;

    //全局上传数据
    public static LogProducerClient logClientExpedited;
    /**
     * The configs live on the singleton, while their clients are static fields. Each client is
     * bound to its config when initInteriorDycClient builds it. Until then the clients are null,
     * and every upLoad method does nothing.
     */
    public LogProducerConfig commonConfigGlobal = null;

    //sdk错误错误信息
    public static LogProducerClient logInteriorErrorLogClient;
    public LogProducerConfig errorLogConfig = null;


    //cp 埋点上传数据
    public LogProducerConfig cpLogConfig = null;
    public static LogProducerClient logCPLogClient;

    //游戏日志
    public LogProducerConfig gameLogConfig = null;
    public static LogProducerClient logGameLogClient;

    public LogProducerConfig diagnoseConfigGlobal = null;

    /**
     * Passed to every client created in initInteriorDycClient, so results from all channels go
     * through the same refresh logic.
     */
    public LogProducerCallback callbackListener = null;

    public Context mContext = null;
    public SLSCallbackInfo mSlsCallbackInfo = null;

    /**
     * Counts refreshes started by the callback. After it passes 10, the callback passes
     * highRefreshInterval instead of lowRefreshInterval to SlsTokenScheduler.startRefreshing.
     */
    public int refreshCount = 0;
    public int lowRefreshInterval = 5;
    public int highRefreshInterval = 60;
    /**
     * Time of the last refresh started by the callback, used to ignore repeats that arrive within
     * one second.
     */
    public long lastRefreshTime = 0L;
    public boolean refreshCountUnauthorizedState = true;


    public AliLogerLocalParmsCenter() {

        // 常规回调的监听
        callbackListener = new LogProducerCallback() {
            // Runs for every send result from every client. Only codes 6 and 11 start a token
            // refresh; other results are just printed.
            @Override
            public void onCall(int code, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                //出现鉴权相关问题需要重新Token
                if (code == 6 || code == 11) {
                    //1秒内重复回调则不再拉取
                    if (System.currentTimeMillis() - lastRefreshTime < 1000) {
                        System.out.println("test ===2===");
                        return;
                    } else {
                        // Refreshes 1 to 11 pass lowRefreshInterval (5) and raise refreshCount. From
                        // the twelfth on, when refreshCount is 11, highRefreshInterval (60) is passed
                        // and the count stops growing.
                        if (refreshCount > 10) {
                            // Before the high value is used, the manager's executor is shut down
                            // and cleared. This is skipped when intervalSeconds already equals
                            // highRefreshInterval or when there is no running executor.
                            if (SlsTokenScheduler.getInstance().intervalSeconds != highRefreshInterval &&
                                    SlsTokenScheduler.getInstance().executor != null &&
                                    !SlsTokenScheduler.getInstance().executor.isShutdown()) {
                                SlsTokenScheduler.getInstance().executor.shutdown();
                                SlsTokenScheduler.getInstance().executor = null;
                            }
                            SlsTokenScheduler.getInstance().startRefreshing(mContext, highRefreshInterval);
                        } else {
                            SlsTokenScheduler.getInstance().startRefreshing(mContext, lowRefreshInterval);
                            refreshCount++;
                        }
                        // Stamped only when a refresh was started. A callback within 1000 ms of it
                        // returns early above, without refreshing and without the print at the
                        // end.
                        lastRefreshTime = System.currentTimeMillis();
                    }

                    System.out.println("=== " + LogProducerResult.fromInt(code) + " is count ===" + refreshCount + "===" + System.currentTimeMillis());
                }

                System.out.printf("===== 6 oncall %s %s %s logBytes:%s compressedBytes:%s %n",
                        LogProducerResult.fromInt(code), reqId, errorMessage, logBytes, compressedBytes);
            }
        };

    }


    /**
     * Uses double-checked locking on the volatile sInstance, so only the first callers contend for
     * the lock.
     */
    public static AliLogerLocalParmsCenter getInstance() {
        if (sInstance == null) {
            synchronized (AliLogerLocalParmsCenter.class) {
                if (sInstance == null) {
                    sInstance = new AliLogerLocalParmsCenter();
                }
            }
        }
        return sInstance;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        AliLogerLocalParmsCenter.appToken = appToken;
    }

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        AliLogerLocalParmsCenter.appUid = appUid;
    }


    public LogAliProcessListener getmLogProcessListener() {
        return mLogProcessListener;
    }

    public void setLogProcessListener(LogAliProcessListener mLogProcessListener) {
        this.mLogProcessListener = mLogProcessListener;
    }


    /**
     * Only stores the values in SLSUserInfoHolder. Configs that are already built keep their
     * credentials until refreshConfigToken is called.
     */
    public void setSLSUserInfo(String accessKeyId, String accessKeySecret, String securityToken, String userId) {
        SLSUserInfoHolder.getInstance().setAccessKeyId(accessKeyId);
        SLSUserInfoHolder.getInstance().setAccessKeySecret(accessKeySecret);
        SLSUserInfoHolder.getInstance().setSecurityToken(securityToken);
        SLSUserInfoHolder.getInstance().setUserId(userId);
    }

    /**
     * Must run before any upLoad method has an effect. The context stored here is the one the
     * callback later passes to refreshToken.
     */
    public void initInteriorDycClient(Context context, String imei, SLSCallbackInfo slsCallbackInfo) throws LogProducerException {
        mContext = context;
        // A null info is replaced with an empty SLSCallbackInfo, so the configs and clients are
        // still created from whatever its getters return; persistence is on, so logs go to the
        // cache files.
        if (slsCallbackInfo == null) {
            //如果这里初始化不成功 就存本地
            System.out.printf(">>> initInteriorDycClient fail " + "slsCallbackInfo is null" + " >>> log saved local");
            slsCallbackInfo = new SLSCallbackInfo();
        }
        mSlsCallbackInfo = slsCallbackInfo;

        String accessKeyId = slsCallbackInfo.getAccessKeyId();
        String accessKeySecret = slsCallbackInfo.getAccessKeySecret();
        String securityToken = slsCallbackInfo.getSecurityToken();
        String endPoint = slsCallbackInfo.getExpedite_endpoint();
        String cpProjectName = slsCallbackInfo.getProject();
        String cpLogStoreName = slsCallbackInfo.getLogstore();
        String diagnoseProjectName = slsCallbackInfo.getDgc_project_name();
        String diagnoseLogStoreName = slsCallbackInfo.getDgc_log_store_name();
        String sdkErrorLogStoreName =  slsCallbackInfo.getSdk_error_logstore();
        String gameProjectName =  slsCallbackInfo.getProject_game();
        String gameLogStoreName =  slsCallbackInfo.getLogstore_game();

        //cp 上传埋点
        cpLogConfig = new LogProducerConfig(context, endPoint, cpProjectName, "client-" + imei, accessKeyId,
                accessKeySecret, securityToken); // 按照实际情况填写，或者替换为STSToken
        // The cp channel's logstore is "client-" plus imei, not the info's logstore; for example,
        // imei "abc" gives "client-abc".
        cpLogConfig = LogConfigSettingHelper.getInstance().commonConfig(context, cpLogConfig, "cp_cache");
        logCPLogClient = new LogProducerClient(cpLogConfig, callbackListener);

        //SDK interior 错误错误信息
        errorLogConfig = new LogProducerConfig(context, endPoint, cpProjectName, sdkErrorLogStoreName, accessKeyId,
                accessKeySecret, securityToken); // 按照实际情况填写，或者替换为STSToken
        // The error channel shares the cp project but writes to the SDK error logstore.
        errorLogConfig = LogConfigSettingHelper.getInstance().commonConfig(context, errorLogConfig, "e_cache");
        logInteriorErrorLogClient = new LogProducerClient(errorLogConfig, callbackListener);

        //全局
        commonConfigGlobal = new LogProducerConfig(context, endPoint, cpProjectName, cpLogStoreName, accessKeyId,
                accessKeySecret, securityToken); // 按照实际情况填写，或者替换为STSToken
        // This channel uses the info's own logstore, and its client serves both
        // upLoadSDKInteriorLogInfo overloads.
        commonConfigGlobal = LogConfigSettingHelper.getInstance().commonConfig(context, commonConfigGlobal, "ex_cache");
        logClientExpedited = new LogProducerClient(commonConfigGlobal, callbackListener);

        //诊断上传
        diagnoseConfigGlobal = new LogProducerConfig(context, endPoint, diagnoseProjectName, diagnoseLogStoreName,
                accessKeyId, accessKeySecret);
        // Built with the six-argument constructor, without a security token, and not bound to a
        // client here; it is exposed through getDiagnoseConfigGlobal.
        diagnoseConfigGlobal = LogConfigSettingHelper.getInstance().commonConfig(context, diagnoseConfigGlobal, "diagnose_cache");

        //游戏日志
        gameLogConfig = new LogProducerConfig(context, endPoint, gameProjectName, gameLogStoreName, accessKeyId, accessKeySecret, securityToken);
        // Game logs use their own project and logstore from the info, and their own cache file.
        gameLogConfig = LogConfigSettingHelper.getInstance().commonConfig(context, gameLogConfig, "game_cache");
        logGameLogClient = new LogProducerClient(gameLogConfig, callbackListener);

    }

    public LogProducerConfig getDiagnoseConfigGlobal() {
        return diagnoseConfigGlobal;
    }

    /**
     * Each single-argument upLoad method queues the log on one client and ignores the result of
     * addLog.
     */
    public void upLoadSDKInteriorErrorLogInfo(Log aLog) {
        if (logInteriorErrorLogClient != null) {
            logInteriorErrorLogClient.addLog(aLog);
        }
    }

    public void upLoadCPExpeditedLogInfo(Log aLog) {
        if (logCPLogClient != null) {
            logCPLogClient.addLog(aLog);
        }
    }

    public void upLoadSDKInteriorLogInfo(Log aLog) {
        if (logClientExpedited != null) {
            logClientExpedited.addLog(aLog);
        }
    }

    /**
     * Calls onFailure when the client is null or addLog returns anything other than
     * LOG_PRODUCER_OK, and onSuccess otherwise. A null callback only skips the report.
     */
    public void upLoadSDKInteriorLogInfo(Log aLog, AliLogerInteriorCallBack interiorCallBack) {
        boolean isSuccess = false;

        if (logClientExpedited != null) {
            LogProducerResult lpResult = logClientExpedited.addLog(aLog);
            if (lpResult == LogProducerResult.LOG_PRODUCER_OK) {
                isSuccess = true;
            }
        }
        if (isSuccess) {
            if (interiorCallBack != null) {
                interiorCallBack.onSuccess();
            }
        } else {
            if (interiorCallBack != null) {
                interiorCallBack.onFailure();
            }
        }

    }

    public void upLoadGameLogInfo(Log aLog) {
        if (logGameLogClient != null) {
            logGameLogClient.addLog(aLog);
        }
    }


    //重新设置Token
    public void refreshConfigToken(SLSCallbackInfo slsCallbackInfo){
        // Endpoint, project and logstore are updated first through resetConfig. Then each existing
        // config gets the new key pair and security token, and the clients themselves are kept. A
        // null info changes nothing.
        if( slsCallbackInfo != null ){
            this.resetConfig(slsCallbackInfo);
            if( cpLogConfig != null){
                cpLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if( commonConfigGlobal != null){
                commonConfigGlobal.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if( errorLogConfig != null){
                errorLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if( diagnoseConfigGlobal != null){
                // Receives a security token here even though the config was created without one.
                diagnoseConfigGlobal.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

            if( gameLogConfig != null ){
                gameLogConfig.resetSecurityToken(slsCallbackInfo.getAccessKeyId(), slsCallbackInfo.getAccessKeySecret(), slsCallbackInfo.getSecurityToken());
            }

        }else{
            System.out.println("=== refresh ConfigToken slsCallbackInfo is null ===");
        }

    }

    /**
     * Only touches configs that already exist, so before initInteriorDycClient it changes nothing.
     */
    public void resetConfig(SLSCallbackInfo slsCallbackInfo) {
        if (slsCallbackInfo != null) {
            String endPoint = slsCallbackInfo.getExpedite_endpoint();
            String cpProjectName = slsCallbackInfo.getProject();
            String cpLogStoreName = slsCallbackInfo.getLogstore();
            String diagnoseProjectName = slsCallbackInfo.getDgc_project_name();
            String diagnoseLogStoreName = slsCallbackInfo.getDgc_log_store_name();
            String sdkErrorLogStoreName =  slsCallbackInfo.getSdk_error_logstore();
            String gameLogStoreName =  slsCallbackInfo.getLogstore_game();
            String gameProjectName =  slsCallbackInfo.getProject_game();

            // The cp config keeps its "client-" plus imei logstore; only the endpoint and project
            // are replaced.
            if (cpLogConfig != null) {
                cpLogConfig.setEndpoint(endPoint);
                cpLogConfig.setProject(cpProjectName);
            }

            if (commonConfigGlobal != null) {
                commonConfigGlobal.setEndpoint(endPoint);
                commonConfigGlobal.setProject(cpProjectName);
                commonConfigGlobal.setLogstore(cpLogStoreName);
            }

            if (errorLogConfig != null) {
                errorLogConfig.setEndpoint(endPoint);
                errorLogConfig.setProject(cpProjectName);
                errorLogConfig.setLogstore(sdkErrorLogStoreName);
            }

            if (diagnoseConfigGlobal != null) {
                diagnoseConfigGlobal.setEndpoint(endPoint);
                diagnoseConfigGlobal.setProject(diagnoseProjectName);
                diagnoseConfigGlobal.setLogstore(diagnoseLogStoreName);
            }

            if (gameLogConfig != null) {
                gameLogConfig.setEndpoint(endPoint);
                gameLogConfig.setProject(gameProjectName);
                gameLogConfig.setLogstore(gameLogStoreName);
            }
        } else {
            System.out.println("=== refresh resetConfig slsCallbackInfo is null ===");
        }
    }

    public void setRefreshCountUnauthorizedState(boolean refreshCountUnauthorizedState) {
        this.refreshCountUnauthorizedState = refreshCountUnauthorizedState;
    }
}
