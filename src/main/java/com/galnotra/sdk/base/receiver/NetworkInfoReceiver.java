/*
 * Keeps the last active network it saw. On each connectivity broadcast it reads the new one and
 * hands observers both, so they can compare the network before and after the change.
 */
package com.galnotra.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnotra.sdk.ObserverList;
import com.galnotra.sdk.SdkRuntime;

/** Tells the SDK process's event bus (event 101) when the active network changes. */
public class NetworkInfoReceiver extends BroadcastReceiver {
    public static final int EVENT_NETWORK_CHANGED = 101;
    private final ObserverList observers;
    private NetworkInfo current;

    public NetworkInfoReceiver(ObserverList observers) {
        this.observers = observers;
    }

    public void init() {
        // Sets the starting network from the runtime's context. If init has not run, the first
        // event reports null as the previous network.
        current = activeNetwork(SdkRuntime.getInstance().getContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo previous = current;
        current = activeNetwork(context);
        // The payload is [101, previous, current]. Either network may be null when no network is
        // active or no context is available.
        observers.notifyObservers(new Object[]{EVENT_NETWORK_CHANGED, previous, current});
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
