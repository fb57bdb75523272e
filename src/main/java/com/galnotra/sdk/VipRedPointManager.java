/*
 * Keeps the session's VIP information current through a five-minute polling heartbeat. onCreate
 * registers a response listener and a broadcast receiver on the required action. Broadcast type 5
 * with success true, or type 38, restarts the heartbeat. Each tick sends the logged-in user's app
 * and account credentials through requestVipInfo. Every response becomes a VipInfo stored on the
 * session manager and is rebroadcast as type 37 with the gift count. onDestroy undoes the
 * registrations and stops the heartbeat.
 */
package com.galnotra.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VipRedPointManager extends BaseServiceModule {
    public static final String TAG = "VipRedPointManager";
    /**
     * Matches the 300000 ms period passed to scheduleAtFixedRate, which writes it as a literal
     * instead of using this constant.
     */
    public static final int HEARTBEAT_INTERVAL_SECONDS = 300;

    /**
     * One Timer thread runs every heartbeat task for the module's lifetime; tasks are cancelled
     * on each restart, and onDestroy cancels the timer.
     */
    public final Timer timer = new Timer();
    public TimerTask heartbeatTask;
    public VipBroadcastReceiver receiver;
    public Context context;

    @Override
    public void onCreate() {
        SdkRuntime.getInstance().registerListener(responseCallback);
        context = SdkRuntime.getInstance().getContext();
        receiver = new VipBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BroadcastConstants.getRequiredAction(context));
        // Registered on the runtime context, which onDestroy reuses to unregister the same
        // receiver.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        cancelHeartbeat();
        timer.cancel();
        SdkRuntime.getInstance().unregisterListener(responseCallback);
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private void cancelHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }


    private void scheduleHeartbeat() {
        // Cancelling first means each trigger restarts polling with an immediate request, instead
        // of adding a second task in parallel.
        cancelHeartbeat();
        if (heartbeatTask == null) {
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    requestHeartbeat();
                }
            };
            // A delay of 0 sends the first request at once; after that one runs every 300000 ms,
            // that is every 300 seconds.
            timer.scheduleAtFixedRate(heartbeatTask, 0L, 300000L);
        }
    }

    private void requestHeartbeat() {
        HashMap<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        // Manager 0 is cast to UserSessionManager. A missing login detail or user, a zero uid, or
        // an empty access token skips only this tick; the schedule keeps running.
        BindingRequest current = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getLoginDetail();
        if (current == null) {
            LLog.re(TAG, " get current UserDetail fail, dont go Vip heart beat");
            return;
        }
        User currentUser = current.getUser();
        if (currentUser == null || current.getUid() == 0 || TextUtils.isEmpty(current.getAccessToken())) {
            LLog.re(TAG, " get current User fail, dont go Vip heart beat");
            return;
        }

        params.put("app_uid", String.valueOf(currentUser.getAppUid()));
        params.put("app_token", currentUser.getAppToken());
        params.put("uid", current.getUid() + "");
        params.put("access_token", current.getAccessToken());
        ((CloudApiRequester) SdkRuntime.getInstance().getHandler(11)).requestVipInfo(params);
    }

    private void applyVipInfo(boolean serverEnableVip, int unReceiveGiftBag, String showTipText) {
        UserSessionManager manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        VipInfo vipInfo = new VipInfo();
        vipInfo.setServerEnableVip(serverEnableVip);
        vipInfo.setUnReceiveGiftBag(unReceiveGiftBag);
        vipInfo.setShowTipText(showTipText);
        // The stored VipInfo is replaced as a whole on every response, failures included.
        manager.setVipInfo(vipInfo);

        Context context = SdkRuntime.getInstance().getContext();
        String broadcastAction = Constants.BroadcastConstants.getRequiredAction(context);
        Intent broadcastIntent = new Intent(broadcastAction);
        // Type 37 carries the gift count, so receivers get it without querying the session
        // manager.
        broadcastIntent.putExtra("type", 37);
        broadcastIntent.putExtra("count", unReceiveGiftBag);
        SdkRuntime.getInstance().sendBroadcast(broadcastIntent);
    }


    public final LoginEventListener responseCallback = new LoginEventListener() {
        @Override
        public void onResponse(boolean isSuccess, int code, JSONObject jsonObject) {
            // A failed call, or a result field other than "success", resets VIP state to disabled
            // with zero gifts and empty text.
            if (!isSuccess || !"success".equals(jsonObject.optString("result", ""))) {
                applyVipInfo(false, 0, "");
                LLog.d(TAG, "response -->" + jsonObject);
                return;
            }
            // enabled counts as true only for the integer 1; missing fields default to 0 or to an
            // empty string.
            boolean serverEnableVip = jsonObject.optInt("enabled", 0) == 1;
            int unReceiveGiftBag = jsonObject.optInt("gift_count", 0);
            String showTipText = jsonObject.optString("notify_text", "");
            applyVipInfo(serverEnableVip, unReceiveGiftBag, showTipText);
        }
    };


    public final class VipBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Constants.BroadcastConstants.getRequiredAction(context);
            // The required action is read again here; intents with a different action, or any
            // intent when no action is configured, are ignored.
            if (action == null || !(action.equals(intent.getAction()))) {
                return;
            }
            int type = intent.getIntExtra("type", -1);
            LLog.d(TAG, "onReceive" + type);
            switch (type) {
                case 5:
                    // Type 5 starts polling only when its success extra is true, while type 38
                    // starts it unconditionally.
                    boolean success = intent.getBooleanExtra("success", false);
                    if (success) {
                        scheduleHeartbeat();
                    }
                    break;
                case 38:
                    scheduleHeartbeat();
                    break;
                default:
                    break;
            }

        }
    }
}
