/*
 * The main-process half of the facade that AbstractLilithSDK.setApplication builds by class name
 * (LilithSDKAbroadProxy or LilithSDKDomesticProxy, by lilith_sdk_is_foreign). The calls whose
 * work the SDK process does go to it through the caller's binder; the integrations the rest need
 * are absent from this build, so SdkFacade's answers stand for them.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;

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

    /** Opens the SDK's login screen; the outcome reaches the SDK observers as broadcast 5. */
    @Override
    public void startLogin(Activity activity) {
        openLogin(activity, UILessLoginActivity.ACTION_LOGIN, null);
    }

    @Override
    public void startLogin(Activity activity, int maxTime) {
        openLogin(activity, UILessLoginActivity.ACTION_LOGIN, null);
    }

    @Override
    public void startLogin(Activity activity, LoginType type) {
        openLogin(activity, UILessLoginActivity.ACTION_LOGIN, type);
    }

    @Override
    public void startSwitchAccount(Activity activity) {
        openLogin(activity, UILessLoginActivity.ACTION_SWITCH_ACCOUNT, null);
    }

    @Override
    public void startSwitchAccount(Activity activity, LoginType type) {
        openLogin(activity, UILessLoginActivity.ACTION_SWITCH_ACCOUNT, type);
    }

    private void openLogin(Activity activity, int action, LoginType type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UILessLoginActivity.class).putExtra(UILessLoginActivity.ACTION_TYPE, action);
        if (type != null) {
            intent.putExtra(UILessLoginActivity.EXTRA_LOGIN_TYPE, type.name());
        }
        activity.startActivity(intent);
    }

    private RemoteService remote() {
        return caller != null ? caller.getRemoteService() : null;
    }
}
