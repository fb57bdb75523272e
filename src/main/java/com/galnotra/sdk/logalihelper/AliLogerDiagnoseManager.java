/*
 * Owns a separate Aliyun LogProducerClient for diagnostic logs, built from the diagnose config
 * held by AliLogerLocalParmsCenter. init must run before uploadInteriorLog,
 * because only it creates the client. When the config is missing, or the producer reports result
 * codes 6 or 11, it asks SlsTokenRefresher for a new token and reports failure to the caller's
 * callback. failureCount limits how often the producer callback does this.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

public class AliLogerDiagnoseManager {

    public static volatile AliLogerDiagnoseManager instance;
    public LogProducerClient client;
    public LogProducerConfig config;
    public int retryCount = 0;
    /**
     * Counts failures that started a token refresh; nothing in this class resets it.
     */
    public int failureCount = 0;

    public static AliLogerDiagnoseManager getInstance(){
        if (instance==null) {
            synchronized(AliLogerDiagnoseManager.class){
                if (instance==null) {
                    instance = new AliLogerDiagnoseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, final AliLogerInteriorCallBack aliLogerInteriorCallBack) {
        this.config = AliLogerLocalParmsCenter.getInstance().getDiagnoseConfigGlobal();
        if (this.config != null) {
            this.client = new LogProducerClient(this.config, new LogProducerCallback() {

                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                    System.out.printf("===== 6 oncall %s %s %s logBytes:%s compressedBytes:%s %n",
                            LogProducerResult.fromInt(resultCode), reqId, errorMessage, logBytes, compressedBytes);
                    // Success is reported for every successful send, so one init's callback can
                    // fire many times.
                    if (LogProducerResult.fromInt(resultCode).isLogProducerResultOk()) {
                        if (aliLogerInteriorCallBack != null) {
                            aliLogerInteriorCallBack.onSuccess();
                        }
                    } else if(resultCode == 6 || resultCode == 11) {
                        // Once failureCount is above 1, further 6 or 11 results are ignored:
                        // counts 0 and 1 each start a refresh, so at most two refreshes come from
                        // here, including any increment made when the config was missing. Other
                        // failure codes do nothing.
                        if (failureCount > 1) {
                            return;
                        }
                        failureCount = failureCount + 1;
                        SlsTokenRefresher.getInstance().startRefresh(context);
                        if (aliLogerInteriorCallBack != null) {
                            aliLogerInteriorCallBack.onFailure();
                        }
                    }

                }
            });
        } else {
            // With no config there is no client; the failure still counts toward the cap, and a
            // refresh is started.
            failureCount = failureCount + 1;
            SlsTokenRefresher.getInstance().startRefresh(context);
            if (aliLogerInteriorCallBack != null) {
                aliLogerInteriorCallBack.onFailure();
            }
        }
    }

    /**
     * 上报接口
     *
     */
    public void uploadInteriorLog(String eventName, String rule_id, String custom_content_str) {

        if ( TextUtils.isEmpty(eventName)){
            System.out.println("=== eventName is null ===");
            return;
        }
        try {
            Log log = AliLogParams.getInstance().buildLogRecord();
            // Empty or null custom content and rule id are sent as empty strings.
            log.putContent("custom_content",TextUtils.isEmpty(custom_content_str)?"": custom_content_str);
            log.putContent("rule_id",TextUtils.isEmpty(rule_id)?"":rule_id);
            log.putContent("event_name", LogHelperUtils.removeLineBreaks(eventName));
            log.putContent("event_time", LogHelperUtils.getCurrentTimeString());
            // Needs the client created by init; without one this call throws, the catch prints the
            // error and the record is lost.
            client.addLog(log);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
