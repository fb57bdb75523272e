/*
 * The main-process half of the facade that AbstractLilithSDK.setApplication builds by class name
 * (LilithSDKAbroadProxy or LilithSDKDomesticProxy, by lilith_sdk_is_foreign). The calls whose
 * work the SDK process does go to it through the caller's binder; the integrations the rest need
 * are absent from this build, so SdkFacade's answers stand for them.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.galnotra.sdk.common.util.LLog;

public class LilithSDKProxy extends SdkFacade implements AbstractLilithSDK.CallerAware {
    public static final String TAG = "LilithSDKProxy";

    public AbstractLilithSDK caller;

    @Override
    public void setCaller(AbstractLilithSDK caller) {
        this.caller = caller;
    }

    /**
     * The device's OAID comes from a provider SDK that this build does not hold.
     */
    public void initOAid(Context context) {
    }

    @Override
    public void setGoogleGoodInfo(String goodId, boolean isNeedFullUserInfo, String notifyUrl) {
        RemoteService remoteService = remote();
        if (remoteService != null) {
            try {
                remoteService.setGoodInfo(goodId, isNeedFullUserInfo, notifyUrl);
            } catch (RemoteException e) {
                LLog.w(TAG, "setGoogleGoodInfo:", e);
            }
        }
    }

    @Override
    public void setPayNotifyUrl(String notifyUrl) {
        RemoteService remoteService = remote();
        if (remoteService != null) {
            try {
                remoteService.setNotifyUrl(notifyUrl);
            } catch (RemoteException e) {
                LLog.w(TAG, "setPayNotifyUrl:", e);
            }
        }
    }

    @Override
    public void setDefaultLoginBackground(int res) {
        RemoteService remoteService = remote();
        if (remoteService != null) {
            try {
                remoteService.setLoginBgResId(res);
            } catch (RemoteException e) {
                LLog.w(TAG, "setDefaultLoginBackground:", e);
            }
        }
    }

    private RemoteService remote() {
        return caller != null ? caller.getRemoteService() : null;
    }
}
