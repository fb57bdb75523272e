/*
 * Tracks live activities by registering for Application lifecycle callbacks. Creation appends an
 * activity and destruction removes it, so the tail of the list is the most recently created
 * activity still alive. onCreate needs the runtime's context. onDestroy unregisters and clears the
 * list.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the activities open in the SDK process, most recent last. */
public class LifecycleModule implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public void onCreate() {
        Context context = SdkRuntime.getInstance().getContext();
        // The application guard keeps a repeated onCreate from registering twice. A null context,
        // or an application context that is not an Application, leaves tracking off.
        if (application == null && context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void onDestroy() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
        synchronized (activities) {
            activities.clear();
        }
    }

    public Activity getTopActivity() {
        synchronized (activities) {
            // This is the last activity created, not the last one resumed, because resume and
            // pause are ignored.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** Closes the SDK's own screens. */
    public void finishSdkActivities() {
        List<Activity> open;
        synchronized (activities) {
            // The list is copied under the lock so it is not iterated while lifecycle callbacks
            // change it.
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            // Matching is by class-name prefix, so SDK activities in any subpackage are finished
            // and activities outside the SDK package stay open.
            if (activity.getClass().getName().startsWith("com.galnotra.sdk.")) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
