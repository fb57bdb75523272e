/*
 * Base for service modules: invoke answers every method name with null unless a subclass overrides
 * it.
 */
package com.galnotra.sdk;

/**
 * Base Service Module
 */
public abstract class BaseServiceModule implements Invocable {
    public abstract void onCreate();

    public abstract void onDestroy();

    public Object invoke(String method, Object... args) {
        return null;
    }
}
