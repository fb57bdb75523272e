/*
 * Sends payment order requests for the logged-in user and routes their responses. startPay and
 * startPayWithParams both add app info and the user's uid and token, and map the pay type to the
 * request's pay_type value. They add the face app id when one is configured and send request 321
 * or 607; with no logged-in user they report result code 10020013 instead. onResponse forwards
 * responses for those two ids to dispatchResult.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayRequestHandler extends BaseHandler {

    /**
     * Only ids 321 and 607 are handled: with success the result code is not passed on, without
     * it the code is included.
     */
    @Override
    public void onResponse(int what, Map<String, String> map, Bundle bundle, boolean success,
                     int resultCode, JSONObject json, JSONObject json1) {
        switch (what) {
            case 321:
            case 607: {
                if (success) {
                    dispatchResult(what, true, map, bundle, json, json1);
                } else {
                    dispatchResult(what, false, map, bundle, resultCode, json, json1);
                }
                break;
            }
        }
    }

    @Override
    public void onResult(int what, Map<String, String> map, Bundle bundle,
                     boolean success, int resultCode, JSONObject json) {
    }


    /**
     * amount is sent as given. Pay types 101 and 1001 become pay_type 3 and 1002 becomes 4; any
     * other value is sent unchanged, so 7 stays 7. Manager 0 is cast to UserSessionManager, and
     * getManager throws before SDK init.
     */
    public void startPay(int amount, PayType payType) {
        Map<String, String> map = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(map);
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User lastLoginUser = sessionManager.getUser();
        if (lastLoginUser != null) {
            map.put("app_uid", String.valueOf(lastLoginUser.getAppUid()));
            map.put("app_token", lastLoginUser.getAppToken());
            map.put("amount", String.valueOf(amount));
            int pay_type;
            if (payType.getPayType() == 101 || payType.getPayType() == 1001) {
                pay_type = 3;
            } else if (payType.getPayType() == 1002) {
                pay_type = 4;
            } else {
                pay_type = payType.getPayType();
            }
            map.put("pay_type", String.valueOf(pay_type));
            String appId = SdkRuntime.getInstance().getConfigParms().getFaceOpenApiAppId();
            if (!TextUtils.isEmpty(appId)) {
                map.put("qcloud_face_app_id", appId);
            }
            sendRequest(321, map, null);
        } else {
            onResponse(321, null, null, false,
                    10020013, null, null);
        }
    }

    /**
     * Writes into and sends the caller's own map when one is given. pay_name, pay_desc, pay_value
     * and pay_currency are copied to subject, body, total_fee and currency, and a missing source
     * key puts null. pay_type is 3 for 1001, 4 for 1002 and -1 for any other value.
     */
    public void startPayWithParams(Map<String, String> params, int type) {
        Map<String, String> payParams = params;
        if (payParams == null) {
            payParams = new HashMap<String, String>();
        }
        SdkRuntime.getInstance().putAppInfo(payParams);
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User lastLoginUser = sessionManager.getUser();
        if (lastLoginUser != null) {
            payParams.put("app_uid", String.valueOf(lastLoginUser.getAppUid()));
            payParams.put("app_token", lastLoginUser.getAppToken());
            payParams.put("plat_type", String.valueOf(1));
            payParams.put("subject", payParams.get("pay_name"));
            payParams.put("body", payParams.get("pay_desc"));
            payParams.put("total_fee", payParams.get("pay_value"));
            payParams.put("currency", payParams.get("pay_currency"));
            payParams.put("pay_type", String.valueOf(type == 1001 ? 3 : (type == 1002 ? 4 : -1)));
            String appId = SdkRuntime.getInstance().getConfigParms().getFaceOpenApiAppId();
            if (!TextUtils.isEmpty(appId)) {
                payParams.put("qcloud_face_app_id", appId);
            }
            sendRequest(607, payParams, null);
        } else {
            // The no-user path goes through onResponse with success false, so
            // dispatchResult receives code 10020013 with a null map and bundle.
            onResponse(607, null, null, false,
                    10020013, null, null);
        }
    }
}
