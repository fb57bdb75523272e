/*
 * Receives dispatcher updates and forwards event 101, which carries the previous and current
 * NetworkInfo, to onNetworkChanged; all other events are ignored.
 */
package com.galnotra.sdk;

import android.net.NetworkInfo;

import com.galnotra.sdk.base.receiver.NetworkInfoReceiver;

public abstract class NetworkChangeListener extends UpdateDispatcher {
    public abstract void onNetworkChanged(NetworkInfo previous, NetworkInfo current);

    public final void onUpdate(int event, Object[] args) {
        switch (event) {
            case NetworkInfoReceiver.EVENT_NETWORK_CHANGED:
                if (args != null && args.length >= 2) {
                    this.onNetworkChanged((NetworkInfo) args[0], (NetworkInfo) args[1]);
                }
            default:
        }
    }
}
