/*
 * Receives, in the main process, the broadcasts that the SDK process sends under
 * Constants.BroadcastConstants.getRequiredAction and hands each to the SDK observers as
 * [type, extras]. The remote-config result (type 10000001) also stores the config in LilithSDK
 * and answers its ParkInitCallback; the guest timeout (type 26) opens the guest-timeout dialog
 * over the game's activity.
 */
package com.galnotra.sdk.base.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.BaseServiceModule;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.ModuleLoader;
import com.galnotra.sdk.ObserverList;
import com.galnotra.sdk.UpdateDispatcher;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.common.callback.ParkInitCallback;

public class SDKBroadCastReceiver extends BroadcastReceiver {
    public static final int TYPE_PARK_WAY_STATE = 10000001;
    public static final int TYPE_GUEST_TIMEOUT = 26;

    private final ObserverList<UpdateDispatcher> observers;

    public SDKBroadCastReceiver(ObserverList<UpdateDispatcher> observers) {
        this.observers = observers;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        Bundle extras = intent.getExtras();
        LilithSDK sdk = LilithSDK.getInstance();
        if (type == TYPE_PARK_WAY_STATE) {
            ConfigParmsInfo info = (ConfigParmsInfo) intent.getSerializableExtra("park_way_info");
            boolean success = intent.getBooleanExtra("success", false);
            if (success && info != null) {
                sdk.setConfigParmsInfo(info);
                // The reporters of both processes start once the config has arrived.
                sdk.initReportCenter();
            }
            ParkInitCallback callback = sdk.getParkInitCallback();
            if (callback != null) {
                if (success) {
                    callback.onSuccess(info);
                } else {
                    callback.onFail(String.valueOf(intent.getSerializableExtra("err_msg")));
                }
            }
        } else if (type == TYPE_GUEST_TIMEOUT) {
            ModuleLoader modules = sdk.getMainManagerCenter();
            Activity activity = sdk.getActivity();
            BaseServiceModule dialog = modules != null ? modules.getComponent(ModuleLoader.MODULE_ABUSE_PREVENTION) : null;
            if (dialog != null && activity != null) {
                dialog.invoke("showDialog", activity, TYPE_GUEST_TIMEOUT);
            }
        }
        observers.notifyObservers(new Object[]{type, extras});
    }
}
