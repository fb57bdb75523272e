/*
 * Runs the whole start once and prints each stage instead of asserting, so the output shows where
 * a start stalls. The backend is started first; then the main-process branch and the bind are
 * checked, and initSDKConfig is called. The terms screen is accepted if it opens before the
 * callback, and the server is stopped at the end.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): Robolectric starts the game's application; this plays the host's
 * part for the SDK's second process, then asks for the remote config and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        BackendServer server = SdkHost.startServer();
        LilithSDK sdk = LilithSDK.getInstance();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        // A non-null broadcastReceiver is taken as the sign that the application ran its
        // main-process branch.
        System.out.println("main process branch taken: " + (sdk.broadcastReceiver != null));
        SdkHost.awaitBound();
        System.out.println("binder connected: " + sdk.getRemoteService());
        System.out.println("SDK runtime ready: " + (SdkRuntime.getInstance().state == SdkRuntime.TYPE_STATE_READY));

        // Index 0 holds the outcome text and index 1 the ConfigParmsInfo, which is only set on
        // success; an array lets the anonymous callback write results the test can read.
        final Object[] result = new Object[2];
        sdk.initSDKConfig(SdkHost.ENV, new ParkInitCallback() {
            @Override
            public void onSuccess(ConfigParmsInfo info) {
                result[0] = "success";
                result[1] = info;
            }

            @Override
            public void onFail(String errMsg) {
                result[0] = "failed: " + errMsg;
            }
        });
        // Waiting on either condition covers both cases: the callback fires directly, or the terms
        // activity is started first and the callback only fires after agreement.
        SdkHost.idleUntil(() -> result[0] != null || SdkHost.startedActivity() != null);
        if (result[0] == null) {
            android.app.Activity terms = SdkHost.launch(SdkHost.startedActivity());
            System.out.println("terms screen shown: " + terms.getClass().getName() + "; the player accepts");
            terms.findViewById(R.id.lilith_sdk_protocol_agree).performClick();
            SdkHost.idleUntil(() -> result[0] != null);
        }
        System.out.println("initSDKConfig(" + SdkHost.ENV + "): " + result[0]);
        // On failure index 1 stays null, so the config line is skipped.
        if (result[1] != null) {
            ConfigParmsInfo info = (ConfigParmsInfo) result[1];
            System.out.println("config: app_id=" + info.getAppId() + " game_id=" + info.getGameId() + " channel=" + info.getChannelId());
        }
        System.out.println("server saw: " + server.requests().size() + " requests");
        server.stop();
    }
}
