package com.galnotra.sdk.logalihelper.base;

/** The outcome of handing one log record to its upload channel. */
public interface AliLogerInteriorCallBack {
    void onSuccess();

    void onFailure();
}
