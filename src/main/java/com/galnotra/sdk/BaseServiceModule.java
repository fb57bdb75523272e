/*
 * Base for service modules: invoke answers every method name with null unless a subclass overrides
 * it.
 */
package com.galnotra.sdk;

/**
 * Base Service Module
 */
public abstract class BaseServiceModule implements Invocable {
    public Object invoke(String method, Object... args) {
        return null;
    }
}
