/*
 * The bridge between the SDK and the game's native layer. LilithSDK creates one per main-process
 * start and tells it which activity the game runs in, for native calls that need one.
 */
package com.galnotra.sdk.base.jni;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class JniBridge {

    private static JniBridge instance;

    public WeakReference<Activity> activityRef;

    public static void setInstance(JniBridge bridge) {
        instance = bridge;
    }

    public static JniBridge getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException while no bridge is set, which LilithSDK catches.
     */
    public static void onActivityCreated(Activity activity) {
        instance.activityRef = new WeakReference<>(activity);
    }
}
