/*
 * Runs a one-minute heartbeat for guest users when the TYPE_IS_VIETNAM switch is on, and announces
 * a guest timeout when the server asks for one or heartbeats keep failing. Listeners registered in
 * onCreate drive it: a login success or a successful mapped result starts the heartbeat, pausing
 * cancels it, and resuming restarts it once loginSucceeded has been set. heartbeatResponseListener
 * either counts a failure or reacts to an online_limit of "guest_timeout". Announcing the timeout
 * broadcasts type 26 and stops the heartbeat.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.receiver.SDKBroadCastReceiver;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * AbusePreventionManager
 */
public class AbusePreventionManager extends BaseServiceModule {

    public static final String TAG = "AbusePreventionManager";

    /**
     * 心跳间隔（秒）
     */
    public static final int HEARTBEAT_INTERVAL_SECONDS = 60;

    /**
     * 最大心跳失败循环次数
     */
    public static final int MAX_FAILURES = 10;
    /**
     * 已失败次数
     */
    public int failureCount = 0;
    /**
     * 心跳计时器
     */
    public final Timer timer = new Timer();
    public TimerTask heartbeatTask;


    /**
     * 登录成功后置为 true，此后才发送心跳
     */
    public boolean loginSucceeded = false;

    /**
     * 当前用户
     */
    public User currentUser;


    @Override
    public void onCreate() {
        SdkRuntime.getInstance().registerListener(lifecycleListener);
        SdkRuntime.getInstance().registerListener(responseListener);
        SdkRuntime.getInstance().registerListener(resultListener);
        SdkRuntime.getInstance().registerListener(heartbeatResponseListener);
    }

    @Override
    public void onDestroy() {
        cancelHeartbeat();
        timer.cancel();
        SdkRuntime.getInstance().unregisterListener(lifecycleListener);
        SdkRuntime.getInstance().unregisterListener(responseListener);
        SdkRuntime.getInstance().unregisterListener(resultListener);
        SdkRuntime.getInstance().unregisterListener(heartbeatResponseListener);
    }

    public final LoginResponseHandler responseListener = new LoginResponseHandler() {
        @Override
        public void onLoginSucceeded(int loginCmd, Map<String, String> data, JSONObject originResponse) {
            // Set before the first tick, which the timer runs at once on its own thread.
            loginSucceeded = true;
            initHeartbeat();
        }
    };

    public final MapResponseHandler resultListener = new MapResponseHandler() {

        @Override
        public void onSuccessResult(int cmd, int code, Map<String, String> result) {
            // Any successful mapped result starts the heartbeat if none is running, but does not
            // set loginSucceeded.
            initHeartbeat();
        }
    };

    private void cancelHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    // 心跳接口返回,处理游客用户的超时状态
    public final LoginEventListener heartbeatResponseListener = new LoginEventListener() {

        @Override
        public void onResponseWithMap(boolean isSuccess, int code, Map<String, String> data, JSONObject jsonObject) {

            // Responses are ignored entirely for an identified user, so such a user never times
            // out.
            if (currentUser != null && currentUser.userInfo.isIdentified()) {
                LLog.e(TAG, "currentUser.userInfo.isIdentified() = onRequestCallback =" + currentUser.userInfo.isIdentified());
                return;
            }

            if (!isSuccess) {
                recordHeartbeatFailure(currentUser);
            } else {
                // Only failures in a row count towards the limit.
                failureCount = 0;

                // A missing online_limit, or any value other than "guest_timeout", leaves the
                // heartbeat running.
                if (jsonObject.has("online_limit")) {
                    String onlineLimit = jsonObject.optString("online_limit", "normal");

                    if ("guest_timeout".equals(onlineLimit)) {
                        handleGuestTimeout();
                        LLog.re(TAG, "GUEST_TIMEOUT response=" + jsonObject.toString());
                    }
                }
            }
        }
    };

    private void recordHeartbeatFailure(User user) {
        LLog.d(TAG, "send heartbeat v2 failed");
        failureCount++;
        boolean isExceedFailureLimit = failureCount >= MAX_FAILURES;
        // Only an unidentified user reaching the failure limit triggers the timeout; with a null
        // user, failures are only counted.
        if (user != null && !user.userInfo.isIdentified() && isExceedFailureLimit) {
            failureCount = 0;
            handleGuestTimeout();
        }
    }

    private void handleGuestTimeout() {
        broadcastGuestTimeout();
    }

    private void broadcastGuestTimeout() {
        Context context = SdkRuntime.getInstance().getContext();
        String broadcastAction = Constants.BroadcastConstants.getRequiredAction(context);
        Intent broadcastIntent = new Intent(broadcastAction);
        broadcastIntent.putExtra("type", SDKBroadCastReceiver.TYPE_GUEST_TIMEOUT);
        // is_vietnam carries the current value of the TYPE_IS_VIETNAM switch to receivers.
        broadcastIntent.putExtra("is_vietnam", DependencyManager.getInstance().isInfoSwitchEnabled(DebugType.TYPE_IS_VIETNAM));
        SdkRuntime.getInstance().sendBroadcast(broadcastIntent);
        // Stopping after the broadcast keeps later ticks from announcing the timeout again until a
        // listener restarts the heartbeat.
        cancelHeartbeat();
    }

    public final LifecycleCallback lifecycleListener = new LifecycleCallback() {
        @Override
        public void onPause() {
            cancelHeartbeat();
        }

        @Override
        public void onResume() {
            // Resume restarts the heartbeat only after a login success has been seen during this
            // module's lifetime.
            if (loginSucceeded) {
                initHeartbeat();
            }
        }
    };


    private void initHeartbeat() {
        // When the TYPE_IS_VIETNAM switch is off, only an error is logged. With no session user,
        // nothing is scheduled either.
        if (DependencyManager.getInstance().isInfoSwitchEnabled(DebugType.TYPE_IS_VIETNAM)) {
            UserSessionManager manager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            if ((currentUser = manager.getUser()) != null) {
                scheduleHeartbeat();
            }
        } else {
            LLog.e(TAG, "Not Vietnam Version");
        }
    }

    private void scheduleHeartbeat() {
        // The null check keeps repeated starts from creating parallel tasks. cancelHeartbeat
        // clears the field, so a later start can schedule again.
        if (heartbeatTask == null) {
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            };
            // The first request is sent immediately, then one every 60000 ms.
            timer.scheduleAtFixedRate(heartbeatTask, 0L, HEARTBEAT_INTERVAL_SECONDS * 1000L);
        }
    }

    private void sendHeartbeat() {
        Map<String, String> data = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(data);
        User currentUser = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
        // With no session user nothing is sent, and the task keeps ticking.
        if (!loginSucceeded || currentUser == null) {
            return;
        }

        // Identified users get no request, but the task keeps ticking.
        if (currentUser.userInfo.isIdentified()) {
            return;
        }

        // The request carries the app uid and token plus a fixed lang of "VIETNAM", and goes
        // through startFaceVerification on handler 11.
        data.put("app_uid", String.valueOf(currentUser.getAppUid()));
        data.put("app_token", currentUser.getAppToken());
        data.put("lang", "VIETNAM");
        ((CloudApiRequester) SdkRuntime.getInstance().getHandler(11)).startFaceVerification(data);
    }


}
