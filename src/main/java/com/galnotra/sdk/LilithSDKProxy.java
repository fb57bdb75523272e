/*
 * The main-process half of the facade that AbstractLilithSDK.setApplication builds by class name
 * (LilithSDKAbroadProxy or LilithSDKDomesticProxy, by lilith_sdk_is_foreign). The calls whose
 * work the SDK process does go to it through the caller's binder; the integrations the rest need
 * are absent from this build, so SdkFacade's answers stand for them.
 */
package com.galnotra.sdk;

import android.app.Activity;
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

    @Override
    public void startPay(Activity activity, String productId, String callBackInfo) {
        payCall("startPay", null, productId, callBackInfo);
    }

    @Override
    public void startPaySubscription(Activity activity, String productId, String callBackInfo) {
        payCall("startPaySubscription", null, productId, callBackInfo);
    }

    @Override
    public void startPay(Activity activity, int amount, String productName, String productDesc, String callBackInfo) {
        payCall("startScanPay", null, String.valueOf(amount), productName, productDesc, callBackInfo);
    }

    @Override
    public void startPay(Activity activity, int amount, String productName, String productDesc, String callBackInfo,
                         String priceBaseUnit, String discountValue) {
        payCall("startServerPay", null, String.valueOf(amount), productName, productDesc, callBackInfo, priceBaseUnit, discountValue);
    }

    @Override
    public void querySkuItemDetails(String[] productIds, SDKRemoteCallback callback) {
        payCall("querySkuItemDetails", callback, productIds);
    }

    @Override
    public void querySkuItemDetailsSub(String[] productIds, SDKRemoteCallback callback) {
        payCall("querySkuItemDetailsSub", callback, productIds);
    }

    /** A pay call by name to the SDK process; the outcome comes back as a broadcast or through the callback. */
    private void payCall(String method, SDKRemoteCallback callback, String... args) {
        RemoteService remoteService = remote();
        if (remoteService == null) {
            unsupported(callback);
            return;
        }
        try {
            remoteService.invokeStringArrayCall(method, args, callback);
        } catch (RemoteException e) {
            LLog.w(TAG, method + ":", e);
        }
    }

    private RemoteService remote() {
        return caller != null ? caller.getRemoteService() : null;
    }
}
