package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.util.LLog;

/**
 * The game process's side of verification: the captcha service of a verification runs through a
 * captcha integration, which this build does not hold, so each request is answered as failed
 * (event 1005: [Boolean ok, String ticket, String flag, Integer code, String randstr]).
 */
public class LoginManager {
    public static final int EVENT_VERIFY_RESULT = 1005;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void startVerifyService(Activity activity, String serviceType, String ext, String notifyUrl, String flag, boolean isMain, Bundle extra) {
        LLog.re("LoginManager", "no verification service for " + serviceType);
        LilithSDK.getInstance().notifySDKObservers(new Object[]{EVENT_VERIFY_RESULT, false, "", flag, ErrorConstants.ERR_CAPTCHA_UNKONW, ""});
    }

    /** Results of the integrations' own screens; none of them is in this build. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
