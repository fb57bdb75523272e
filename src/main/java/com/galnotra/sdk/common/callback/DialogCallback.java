package com.galnotra.sdk.common.callback;

/** The two answers of an SDK dialog. */
public interface DialogCallback {
    void agree();

    void cancel();
}
