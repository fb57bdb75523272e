/*
 * Runs network diagnostics through LLCDiagnose, either from a remote config URL or from a local
 * config string, and turns its progress, error and completion callbacks into broadcasts. A
 * DiagnoseProgressListener receives those callbacks. On completion it builds an order number,
 * uploads the result through the manager at index 12 with one retry, then broadcasts either the
 * result or a "reportFail" error. Every broadcast goes out twice: once on the outside action with
 * a type from 1011 to 1014, and once on the internal action with a type from 41 to 44. Both copies
 * carry the same tag. The single shared instance also holds lastRetriedOrderNo, which the retry logic reads
 * and writes.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;
import com.lilithclient.base.prots.IProgress;
import com.lilithclient.diagnose.LLCDiagnose;

import java.util.Random;

public class NetworkDiagnose {
    public static final String TAG = "CommNetworkDiagnose";
    /**
     * Created lazily on the first getInstance call; the check-then-create step has no locking.
     */
    public static NetworkDiagnose instance;
    /**
     * Holds the order number of the last report that was retried; reportWithRetry reads it to
     * decide whether a failed first attempt gets a second one.
     */
    public String lastRetriedOrderNo;

    public static NetworkDiagnose getInstance() {
        if (instance == null) {
            instance = new NetworkDiagnose();
        }

        return instance;
    }

    /**
     * The listener's sourceTag is fixed to "default_third", so every report from this path carries
     * that label, while broadcasts carry the caller's tag.
     */
    public void startDiagnose(String config, String tag) {
        Context context = SdkRuntime.getInstance().getContext();
        this.diagnoseLocalConfig(context, config, new DiagnoseProgressListener(context, tag, "default_third"));
    }

    /**
     * Passes arguments to the manager in the order info, desc, tag, which differs from this
     * method's parameter order. Any exception from getManager or invoke, including a missing
     * manager, is caught and becomes cb.onFailure; a null cb is allowed. Any other success or
     * failure is signalled only by what the manager does with cb.
     */
    public void reportDiagnose(String info, String tag, String desc, DiagnoseCallback cb) {
        try {
            SdkRuntime.getInstance().getManager(ComponentFactory.ALI_REPORT_COMPONENT_ID).invoke("reportDiagnose", info, desc, tag, cb);
        } catch (Exception e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onFailure();
            }
        }

    }

    /**
     * Derives the report sourceTag from the URL's file name. For "configs/net/check_v2.json", the
     * last "/" segment is "check_v2.json" and the part before its first dot is "check_v2". A name
     * without a dot is used whole.
     */
    public void diagnoseFromUrl(String url, String tag) {
        Context context = SdkRuntime.getInstance().getContext();
        String[] split = url.split("/");
        String fileName = split[split.length - 1];
        String sourceTag = fileName.split("\\.")[0];
        this.diagnose(context, url, new DiagnoseProgressListener(context, tag, sourceTag));
    }

    public void diagnose(Context context, String url, IProgress progress) {
        LLCDiagnose.shared().diagnose(url, progress);
    }

    public void diagnoseLocalConfig(Context context, String config, IProgress progress) {
        LLCDiagnose.shared().diagnoseForLocalConfig(config, progress);
    }

    /**
     * Sends the outside broadcast (type 1011) first, then the internal one (type 43) through
     * sendProgressBroadcast. The other broadcast methods follow the same two-step pattern with
     * types 1012/41, 1013/42 and 1014/44.
     */
    public void broadcastProgress(Context context, int progress, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredOutsideAction(context));
        intent.putExtra("type", 1011);
        intent.putExtra("diagnose_progress", progress);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
        this.sendProgressBroadcast(context, progress, tag);
    }

    public void broadcastError(Context context, String error, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredOutsideAction(context));
        intent.putExtra("type", 1012);
        intent.putExtra("diagnose_error", error);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
        this.sendErrorBroadcast(context, error, tag);
    }

    public void broadcastResult(Context context, String orderNo, String response, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredOutsideAction(context));
        intent.putExtra("type", 1013);
        intent.putExtra("diagnose_orderNo", orderNo);
        intent.putExtra("diagnose_response", response);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
        this.sendResultBroadcast(context, orderNo, response, tag);
    }

    public void broadcastTagOnly(Context context, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredOutsideAction(context));
        intent.putExtra("type", 1014);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
        this.sendTagBroadcast(context, tag);
    }

    /**
     * Internal-action counterpart of broadcastProgress; it can also be called alone to reach only
     * internal receivers.
     */
    public void sendProgressBroadcast(Context context, int progress, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", 43);
        intent.putExtra("diagnose_progress", progress);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
    }

    public void sendErrorBroadcast(Context context, String error, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", 41);
        intent.putExtra("diagnose_error", error);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
    }

    public void sendResultBroadcast(Context context, String orderNo, String response, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", 42);
        intent.putExtra("diagnose_orderNo", orderNo);
        intent.putExtra("diagnose_response", response);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
    }

    public void sendTagBroadcast(Context context, String tag) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", 44);
        intent.putExtra("diagnose_tag", tag);
        context.sendBroadcast(intent);
    }

    /**
     * Concatenates, as strings, the current time in whole seconds, the app id and a user part. For
     * example, 5123 ms, app id "77" and app uid 42 give "57742". If the session manager or user is
     * missing, or any exception occurs, the user part is "000" plus a random 0 to 99, such as
     * "0007" or "00042", so the id length varies. The app id lookup sits outside the try, so its
     * failures propagate.
     */
    public String generateReportOrderNo(Context context) {
        UserSessionManager manager;
        String userPart = "";

        int randomNumber;
        try {
            manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            if (manager != null) {
                User user = manager.getUser();
                if (user != null) {
                    userPart = String.valueOf(user.getAppUid());
                } else {
                    randomNumber = (new Random()).nextInt(100);
                    userPart = "000" + randomNumber;
                }
            } else {
                randomNumber = (new Random()).nextInt(100);
                userPart = "000" + randomNumber;
            }
        } catch (Exception e) {
            randomNumber = (new Random()).nextInt(100);
            userPart = "000" + randomNumber;
            e.printStackTrace();
        }

        String appId = SdkRuntime.getInstance().getConfigParms().getAppId();
        long now = System.currentTimeMillis();
        return now / 1000L + appId + userPart;
    }

    /**
     * True only for non-empty strings that start with "http" (so "https" passes too) and end with
     * "json". The check is case-sensitive and does not require a dot before "json".
     */
    public static boolean isValidJsonUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.startsWith("http") && str.endsWith("json");
        }
    }

    // Retries a failed report once; an order number already retried is not retried again.
    public void reportWithRetry(final String orderNo, final String response, final String sourceTag, final DiagnoseCallback callback) {
        // Passes response into reportDiagnose's tag parameter and sourceTag into its desc
        // parameter, so the manager receives orderNo, sourceTag, response in that order.
        this.reportDiagnose(orderNo, response, sourceTag, new DiagnoseCallback() {
            public void onSuccess() {
                callback.onSuccess();
            }

            public void onFailure() {
                // The retry below has its own callback, so a failed retry goes straight to
                // callback.onFailure and never comes back here; this check only affects a later
                // first attempt with the same order number.
                if (NetworkDiagnose.this.lastRetriedOrderNo == orderNo) {
                    return;
                }

                NetworkDiagnose.this.reportDiagnose(orderNo, response, sourceTag, new DiagnoseCallback() {
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    public void onFailure() {
                        callback.onFailure();
                    }
                });
                // Recorded only after the retry is issued; reportDiagnose can call its callback
                // synchronously on an exception, so the retry's outcome may already be delivered
                // before this assignment.
                NetworkDiagnose.this.lastRetriedOrderNo = orderNo;
            }
        });
    }

    /**
     * Bridges LLCDiagnose progress to broadcasts for one diagnose run: tag labels every broadcast,
     * and sourceTag labels the uploaded report.
     */
    public class DiagnoseProgressListener implements IProgress {
        public Context context;
        public String tag;
        public String sourceTag;

        public DiagnoseProgressListener(Context context, String tag, String sourceTag) {
            this.context = context;
            this.tag = tag;
            this.sourceTag = sourceTag;
        }

        public void onError(int code, String message) {
            NetworkDiagnose.this.broadcastError(this.context, message, this.tag);
            LLog.d("CommNetworkDiagnose", "OutsideProgree onError s=" + message + "=mTag=" + this.tag);
        }

        public void onProgress(int progress) {
            NetworkDiagnose.this.broadcastProgress(this.context, progress, this.tag);
            LLog.d("CommNetworkDiagnose", "OutsideProgree onProgress i=" + progress + "=mTag=" + this.tag);
        }

        /**
         * Each completion creates a fresh order number. The toString of obj is both the uploaded
         * report and, on success, the response in the result broadcast.
         */
        public void onComplete(Object obj) {
            LLog.d("CommNetworkDiagnose", "OutsideProgree onComplete");
            final String orderNo = NetworkDiagnose.this.generateReportOrderNo(this.context);
            final String response = obj.toString();
            LLog.d("CommNetworkDiagnose", "OutsideProgree onComplete111=" + orderNo);
            NetworkDiagnose.this.reportWithRetry(orderNo, response, this.sourceTag, new DiagnoseCallback() {
                public void onFailure() {
                    NetworkDiagnose.this.broadcastError(DiagnoseProgressListener.this.context, "reportFail", DiagnoseProgressListener.this.tag);
                    LLog.d("CommNetworkDiagnose", "OutsideProgree onReportFail=mTag=" + DiagnoseProgressListener.this.tag);
                }

                public void onSuccess() {
                    NetworkDiagnose.this.broadcastResult(DiagnoseProgressListener.this.context, orderNo, response, DiagnoseProgressListener.this.tag);
                    LLog.d("CommNetworkDiagnose", "OutsideProgree onReportSuccess orderNo=" + orderNo + "=mTag=" + DiagnoseProgressListener.this.tag + "=diagnoseResponse=" + response);
                }
            });
        }
    }

    /**
     * Outcome of a report upload, used both by callers and by the nested wrappers in
     * reportWithRetry.
     */
    public interface DiagnoseCallback {
        void onSuccess();

        void onFailure();
    }
}
