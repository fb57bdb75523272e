package com.galnotra.sdk;

/** Hears the install referrer of the app, once it is known. */
public interface InstallReferrerCallback {
    void onResult(String referrer);
}
