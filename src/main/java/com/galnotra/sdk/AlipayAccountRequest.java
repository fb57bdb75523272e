/*
 * Submits a name and an Alipay account for the signed-in user under request code 301, and reports
 * the outcome through notifyResult.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayAccountRequest extends BaseHandler {
    public void requestAlipayAccount(String name, String alipayAccount) {
        // If either string is null or empty, the method returns with no request and no callback.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(alipayAccount)) {
            Map<String, String> params = new HashMap<>();
            SdkRuntime.getInstance().putAppInfo(params);
            User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
            // With no logged-in user, no request is sent. onResult is called directly with failure
            // and code 10020013, so listeners hear about it the same way as a server failure.
            if (user == null) {
                onResult(301, params, null, false, 10020013, null);
                return;
            }
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
            params.put("name", name);
            params.put("alipay_account", alipayAccount);
            sendRequest(301, params);
        }
    }

    @Override
    public void onResult(int requestCode, Map<String, String> params, Bundle extras, boolean success, int responseCode, JSONObject errorJson) {
        if (requestCode == 301) {
            // A success is always reported with code 0, whatever responseCode held. errorJson is
            // not passed on in either branch.
            if (success) {
                notifyResult(requestCode, true, 0, params);
            } else {
                notifyResult(requestCode, false, responseCode, params);
            }
        }
    }
}
