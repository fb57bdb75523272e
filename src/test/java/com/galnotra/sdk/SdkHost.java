package com.galnotra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.service.SDKRemoteService;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.standin.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the SDK's second process: Robolectric has one process, so this runs
 * the entry that the :lilith_sdk process runs, hands the bind the binder of the real service, and
 * points the SDK's HTTP at the backend stand-in.
 */
public final class SdkHost {
    public static final String ENV = "vellavia_test";

    private SdkHost() {
    }

    /** The stand-in's config of ENV: the app's ids and its switches. */
    public static JSONObject parkWayConfig() throws Exception {
        return new JSONObject().put("appId", "10086").put("gameId", "2001").put("packName", "com.vellavia.game")
                .put("channelId", "google").put("switches", new JSONObject()
                        .put("lilith_sdk_switcher_login_lilith", true).put("lilith_sdk_switcher_login_quick", true)
                        .put("lilith_sdk_switcher_login_steam", true).put("lilith_sdk_switcher_login_auto", true));
    }

    public static BackendServer startServer() throws Exception {
        BackendServer server = new BackendServer();
        server.putEnvironment(ENV, parkWayConfig(), new JSONObject());
        System.setProperty("lilith.server", server.baseUrl());
        return server;
    }

    /**
     * Runs the :lilith_sdk process's entry and creates its service, whose binder then answers the
     * game's bind (Robolectric hands it over when the bind is made).
     */
    public static void startSdkProcess(Application app) {
        LilithSDK.getInstance().onSDKProcessCreate(app);
        IBinder binder = Robolectric.setupService(SDKRemoteService.class).onBind(new Intent(app, SDKRemoteService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SDKRemoteService.class), binder);
    }

    /** Runs the main looper until the game's side is bound to the SDK process. */
    public static void awaitBound() {
        idleUntil(() -> LilithSDK.getInstance().getRemoteService() != null);
    }

    /**
     * Asks for an environment's remote config as the game does, accepting the terms when their
     * screen opens (it does on a first run); "ok <app id>" or "fail <error>".
     */
    public static String initConfig(String env) {
        final String[] result = new String[1];
        LilithSDK.getInstance().initSDKConfig(env, new ParkInitCallback() {
            @Override
            public void onSuccess(ConfigParmsInfo info) {
                result[0] = "ok " + info.getAppId();
            }

            @Override
            public void onFail(String errMsg) {
                result[0] = "fail " + errMsg;
            }
        });
        idleUntil(() -> result[0] != null || startedActivity() != null);
        if (result[0] == null) {
            launch(startedActivity()).findViewById(R.id.lilith_sdk_protocol_agree).performClick();
            idleUntil(() -> result[0] != null);
        }
        return result[0];
    }

    /** The activity the program last asked to start and that is not yet launched, or null. */
    public static Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Launches the activity of an intent the program started, as Android would. */
    public static Activity launch(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (or fails after 20 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
