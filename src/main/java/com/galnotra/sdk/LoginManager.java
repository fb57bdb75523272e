package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.util.LLog;

/**
 * The game process's side of verification (event 1005 to the SDK observers: [Boolean ok, String
 * ticket, String flag, Integer code, String randstr]). A captcha result handed in (extra "ticket"
 * and "randstr") is checked by the server through the SDK process (request 304); without one the
 * captcha integration would be needed, which this build does not hold, so the request fails.
 */
public class LoginManager {
    public static final int EVENT_VERIFY_RESULT = 1005;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void startVerifyService(Activity activity, String serviceType, String ext, String notifyUrl, final String flag, boolean isMain, Bundle extra) {
        final String ticket = extra != null ? extra.getString("ticket") : null;
        final String randstr = extra != null ? extra.getString("randstr") : null;
        if (ticket != null && LilithSDK.getInstance().proxy instanceof LilithSDKProxy) {
            LilithSDK.getInstance().proxy.call("verifyCaptcha", new SDKRemoteCallback() {
                @Override
                public void onResult(boolean success, int code, Bundle data) {
                    LilithSDK.getInstance().notifySDKObservers(new Object[]{EVENT_VERIFY_RESULT, success, ticket, flag, code, randstr});
                }
            }, serviceType, ticket, randstr, ext, notifyUrl);
            return;
        }
        LLog.re("LoginManager", "no verification service for " + serviceType);
        LilithSDK.getInstance().notifySDKObservers(new Object[]{EVENT_VERIFY_RESULT, false, "", flag, ErrorConstants.ERR_CAPTCHA_UNKONW, ""});
    }

    /** Results of the integrations' own screens; none of them is in this build. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
