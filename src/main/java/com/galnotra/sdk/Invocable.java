package com.galnotra.sdk;

/** A module that answers calls by method name, so callers need not depend on its class. */
public interface Invocable {
    Object invoke(String method, Object... args);
}
