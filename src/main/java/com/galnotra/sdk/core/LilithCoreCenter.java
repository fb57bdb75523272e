package com.galnotra.sdk.core;

import android.content.Context;

import com.galnotra.sdk.core.libcoreInterface.ParmsCallbackListener;

/** Entry of the core library: fetches the park way config for an environment id. */
public class LilithCoreCenter {
    public static void parkWayInit(Context context, String envId, ParmsCallbackListener listener) {
        ParkWayInitializer.getInstance().init(context, envId, listener);
    }
}
