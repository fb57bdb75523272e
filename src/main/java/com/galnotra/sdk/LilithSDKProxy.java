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
import android.os.Bundle;
import android.os.RemoteException;

import com.galnotra.sdk.base.strategy.login.discord.DiscordShareHelper;
import com.galnotra.sdk.base.strategy.login.instagram.InstagramShareHelper;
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

    /** The arguments in order: the share type (13 a video), the message and the file's path. */
    @Override
    public void discordShare(Activity activity, int shareType, String message, String filePath, SDKRemoteCallback callback) {
        answer(callback, DiscordShareHelper.getInstance().shareWithDiscord(activity, shareType, message, filePath));
    }

    @Override
    public void instagramShare(Activity activity, int shareType, String filePath, SDKRemoteCallback callback) {
        answer(callback, InstagramShareHelper.getInstance().shareWithInstagram(activity, shareType, "", filePath));
    }

    /** The image is the story's background and the video its sticker. */
    @Override
    public void instagramShareToStories(Activity activity, String filePath, String videoPath, SDKRemoteCallback callback) {
        answer(callback, InstagramShareHelper.getInstance().shareStories(activity, filePath, videoPath));
    }

    @Override
    public void startProtocolView(Activity activity) {
        startProtocolViewV2Confirm(activity);
    }

    /** Opens the terms screen of the region outside the SDK's start, at the stored version. */
    @Override
    public void startProtocolViewV2Confirm(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, caller != null && caller.isForeign()
                ? com.galnotra.sdk.abroad.activity.ProtocolV2Activity.class
                : com.galnotra.sdk.domestic.activity.ProtocolV2Activity.class);
        intent.putExtra("from_init", false);
        intent.putExtra("eula_version", ProtocolUtil.getEulaVersion());
        activity.startActivity(intent);
    }

    private static void answer(SDKRemoteCallback callback, boolean success) {
        if (callback != null) {
            try {
                callback.onResult(success, success ? 0 : -1, new Bundle());
            } catch (RemoteException e) {
                LLog.w(TAG, "share result:", e);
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

    /**
     * Asks the player for the name and the account that Alipay pays out to, and hands them to the
     * SDK process (request 301); the outcome reaches the game as a pay order result.
     */
    @Override
    public void updateAliAccountInfo(Activity activity) {
        final android.widget.EditText name = new android.widget.EditText(activity);
        name.setHint(R.string.lilith_sdk_alipay_name);
        final android.widget.EditText account = new android.widget.EditText(activity);
        account.setHint(R.string.lilith_sdk_alipay_account);
        android.widget.LinearLayout form = new android.widget.LinearLayout(activity);
        form.setOrientation(android.widget.LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(account);
        new android.app.AlertDialog.Builder(activity).setTitle(R.string.lilith_sdk_alipay_title).setView(form)
                .setPositiveButton(R.string.lilith_sdk_activation_confirm, (dialog, which) -> payCall("requestAlipayAccount", null,
                        name.getText().toString().trim(), account.getText().toString().trim()))
                .show();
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

    /** Association by the code sent to the email (sendAssociateEmailVerifyCode). */
    @Override
    public void associateEmail(String emailAddress, String emailVerifyCode, SDKRemoteCallback callback) {
        call("requestAssociation", callback, emailVerifyCode);
    }

    /** Association by the code sent to the phone (sendAssociatePhoneNumberVerifyCode). */
    @Override
    public void associatePhoneNumber(String phoneNum, String verificationCode, SDKRemoteCallback callback) {
        call("requestAssociationById", callback, verificationCode);
    }

    @Override
    public void dissociateEmail(String emailAddress, SDKRemoteCallback callback) {
        call("requestDissociation", callback, emailAddress);
    }

    @Override
    public void dissociatePhone(String phoneNum, SDKRemoteCallback callback) {
        call("requestDissociation", callback, phoneNum);
    }

    /** Association type 0 is an email. */
    @Override
    public void sendAssociateEmailVerifyCode(String emailAddress, SDKRemoteCallback callback) {
        call("requestAssociationType", callback, emailAddress, "0");
    }

    @Override
    public void sendAssociatePhoneNumberVerifyCode(String verificationId, SDKRemoteCallback callback) {
        call("sendPhoneCode", callback, verificationId);
    }

    /** Binds the login type to the current account; the SDK observers get [6, result]. */
    @Override
    public void bindLogin(Activity activity, LoginType type) {
        if (type != null) {
            call("bindAccount", toObservers(6), type.name());
        }
    }

    /** Binds the email a code was sent to; the SDK observers get [12, result]. */
    @Override
    public void startBindEmail(Activity activity, String bindEmail, String verificationCode) {
        call("bindVerified", toObservers(12), bindEmail, verificationCode);
    }

    /** Sends a code to the email for startBindEmail; the SDK observers get [21, result]. */
    @Override
    public void startSendEmailCode(Activity activity, String email) {
        call("requestAssociationType", toObservers(21), email, "0");
    }

    /** Opens the real-name screen. */
    @Override
    public void startIdCertification(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, com.galnotra.sdk.special.uiless.UILessRealNameActivity.class));
        }
    }

    /** Runs a call of the SDK process (AccountCalls); its answer goes to the callback. */
    void call(String method, RemoteCallback callback, String... args) {
        RemoteService remoteService = remote();
        if (remoteService != null) {
            try {
                remoteService.invokeStringArrayCall(method, args, callback);
            } catch (RemoteException e) {
                LLog.w(TAG, method + ":", e);
            }
        }
    }

    /** A callback that hands the answer to the SDK observers as [event, Bundle{success, code, ...}]. */
    static SDKRemoteCallback toObservers(final int event) {
        return new SDKRemoteCallback() {
            @Override
            public void onResult(boolean success, int code, Bundle data) {
                Bundle result = data != null ? data : new Bundle();
                result.putBoolean("success", success);
                result.putInt("code", code);
                LilithSDK.getInstance().notifySDKObservers(new Object[]{event, result});
            }
        };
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
