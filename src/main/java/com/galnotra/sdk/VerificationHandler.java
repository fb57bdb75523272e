/*
 * Sends phone-code, player-association, dissociation and captcha requests and passes their
 * outcomes to listeners unchanged. Each request method builds a parameter map, usually with app
 * info from SdkRuntime and, for some methods, the logged-in user's app_uid and app_token. It then
 * calls sendRequest with a fixed code, and onResult receives the outcome under that code. Phone
 * numbers and most ids go through IdEncoder before sending. Empty input is reported as failure
 * 10021002 by calling onResult directly, except in requestDissociation.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerificationHandler extends BaseHandler {
    public static final int HANDLER_ID = 42;

    /**
     * Https request result callback
     *
     * @param requestCode hit network request code
     * @param params      parameter information
     * @param data        data to be passed
     * @param success     whether the request is successful
     * @param errorCode   error code
     * @param response   return data
     */
    @Override
    public void onResult(int requestCode, Map<String, String> params, Bundle data,
                            boolean success, int errorCode, JSONObject response) {
        // Only code 304 passes the response JSON to listeners. Code 314 and the association codes
        // report success with params alone, and unlisted codes produce no callback.
        switch (requestCode) {
            case 304:
                if (success) {
                    notifyResult(requestCode,
                            true,
                            0,
                            params,
                            response);
                } else {
                    notifyResult(requestCode, false, errorCode, params);
                }
                break;

            case 314:
                if (success) {
                    notifyResult(requestCode, true, 0, params);
                } else {
                    notifyResult(requestCode, false, errorCode, params);
                }
                break;

            // Codes 20 to 24 are the association and dissociation requests below, and they share
            // identical handling.
            case 21:
            case 22:
            case 23:
            case 20:
            case 24:
                if (success) {
                    notifyResult(requestCode, true, 0, params);
                } else {
                    notifyResult(requestCode, false, errorCode, params);
                }
                break;
        }
    }

    /**
     * Send phone token
     *
     * @param phone phone number
     */
    public void sendPhoneCode(String phone) {
        Map<String, String> params = new HashMap<>();
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        // app_uid is added only when a user is logged in, and the request is sent either way, with
        // no app info.
        if (user != null) {
            params.put("app_uid", "" + user.getAppUid());
        }
        params.put("phone",
                IdEncoder.encode(SdkRuntime.getInstance().getContext(), phone));
        sendRequest(314, params);
    }

    /**
     * Associated players
     *
     * @param assocType association type
     */
    public void requestAssociationType(String id, int assocType) {
        // An empty id is reported as failure 10021002 under code 21, and nothing is sent.
        if (TextUtils.isEmpty(id)) {
            onResult(21, null, null, false,
                    10021002, null);
            return;
        }

        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        params.put("player_id",
                IdEncoder.encode(SdkRuntime.getInstance().getContext(), id));
        params.put("assoc_type", "" + assocType);
        sendRequest(21, params);
    }

    /**
     * Associated players
     */
    public void requestAssociation(String id) {
        if (TextUtils.isEmpty(id)) {
            onResult(22, null, null, false,
                    10021002, null);
            return;
        }

        Map<String, String> params = new HashMap<>();
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        // Without a logged-in user, failure 10020013 is reported under code 22 and nothing is
        // sent; app info is added only after the user fields.
        if (user != null) {
            params.put("app_uid", "" + user.getAppUid());
            params.put("app_token", user.getAppToken());
        } else {
            onResult(22, params, null, false,
                    10020013, null);
            return;
        }
        SdkRuntime.getInstance().putAppInfo(params);

        // Unlike requestAssociationById, the id is sent as given rather than encoded, and
        // assoc_type is fixed to 0.
        params.put("id", id);
        params.put("assoc_type", "0");
        sendRequest(22, params);
    }

    /**
     * Associated players
     */
    public void requestAssociationById(String id) {
        if (TextUtils.isEmpty(id)) {
            onResult(23, null, null, false,
                    10021002, null);
            return;
        }

        Map<String, String> params = new HashMap<>();
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        // Same flow as requestAssociation, with failures under code 23 and the id encoded before
        // sending.
        if (user != null) {
            params.put("app_uid", "" + user.getAppUid());
            params.put("app_token", user.getAppToken());
        } else {
            onResult(23, params, null, false,
                    10020013, null);
            return;
        }
        SdkRuntime.getInstance().putAppInfo(params);

        params.put("id",
                IdEncoder.encode(SdkRuntime.getInstance().getContext(), id));
        sendRequest(23, params);
    }

    /**
     * Associated players
     */
    public void requestAssociationByPlayer(String playerId) {
        if (TextUtils.isEmpty(playerId)) {
            onResult(24, null, null, false,
                    10021002, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        // player_id is sent as given, with no encoding and no user fields.
        params.put("player_id", playerId);
        sendRequest(24, params);
    }

    /**
     * Dissociate players
     */
    public void requestDissociation(String id) {
        // An empty value returns without any result callback, unlike the other methods here.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        params.put("id",
                IdEncoder.encode(SdkRuntime.getInstance().getContext(), id));
        sendRequest(20, params);
    }


    /**
     * Captcha verification
     *
     * @param captchaType    captcha type
     * @param captchaTicket  captcha ticket
     * @param captchaRandstr captcha random string
     * @param ext            user defined parameters
     * @param notifyUrl      return result address
     */
    public void verifyCaptcha(String captchaType, String captchaTicket, String captchaRandstr, String ext,
                              String notifyUrl) {
        // The ticket and random string are required; the captcha type, ext and notify URL may be
        // null.
        if (TextUtils.isEmpty(captchaTicket) || TextUtils.isEmpty(captchaRandstr)) {
            onResult(304, null, null, false,
                    10021002, null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Add user information parameters
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        if (user != null) {
            putNotNullParam(params, "app_uid", "" + user.getAppUid());
            putNotNullParam(params, "app_token", user.getAppToken());
        } else {
            // Without a logged-in user, app_uid and app_token are passed to putNotNullParam as
            // empty strings instead of being skipped.
            putNotNullParam(params, "app_uid", "");
            putNotNullParam(params, "app_token", "");
        }
        SdkRuntime.getInstance().putAppInfo(params);

        // putNotNullParam carries the optional values, which may be null.
        putNotNullParam(params, "captcha_type", captchaType);
        putNotNullParam(params, "captcha_ticket", captchaTicket);
        putNotNullParam(params, "captcha_randstr", captchaRandstr);
        putNotNullParam(params, "ext", ext);
        putNotNullParam(params, "notify_url", notifyUrl);
        sendRequest(304, params);
    }
}
