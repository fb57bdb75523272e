/*
 * Base for tasks tied to an Activity. It holds the activity through a WeakReference so the task
 * does not keep it alive, along with a listener and an enum type.
 */
package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class ActivityBoundTask<T, S extends Enum> {
    public WeakReference<Activity> activityRef;
    public T listener;
    public S type;

    public ActivityBoundTask(Activity activity, S type, T listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.type = type;
    }

    public Activity getActivity() {
        // Returns null once the activity has been garbage-collected.
        return this.activityRef == null ? null : this.activityRef.get();
    }

    public S getType() {
        return this.type;
    }

    public void setListener(T listener) {
        this.listener = listener;
    }
}
