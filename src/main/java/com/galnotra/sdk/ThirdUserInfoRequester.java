/*
 * Builds request 336 from the app info plus the signed-in user's app uid and token, taken from the
 * user session manager. The reply for that code is relayed through notifyResult with no params
 * attached.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.ErrorConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server for the third-party accounts of the current user (request 336). */
public class ThirdUserInfoRequester extends BaseHandler {
    public static final int CMD_THIRD_USER_INFO = 336;

    public void requestThirdUserInfo() {
        User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
        // Without a signed-in user, nothing is sent. Listeners get a failure with ERR_UNKNOWN and
        // null data straight away.
        if (user == null) {
            notifyResult(CMD_THIRD_USER_INFO, false, ErrorConstants.ERR_UNKNOWN, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        sendRequest(CMD_THIRD_USER_INFO, params);
    }

    @Override
    public void onResult(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data) {
        if (code == CMD_THIRD_USER_INFO) {
            notifyResult(CMD_THIRD_USER_INFO, success, errCode, data);
        }
    }
}
