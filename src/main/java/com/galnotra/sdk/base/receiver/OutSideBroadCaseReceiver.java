/*
 * Receives, in the main process, the broadcasts sent for the game under
 * Constants.BroadcastConstants.getRequiredOutsideAction (the network diagnosis reports, types
 * 1011-1014) and hands each to the SDK observers as [type, extras].
 */
package com.galnotra.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.LilithSDK;

public class OutSideBroadCaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LilithSDK.getInstance().notifySDKObservers(new Object[]{intent.getIntExtra("type", -1), intent.getExtras()});
    }
}
