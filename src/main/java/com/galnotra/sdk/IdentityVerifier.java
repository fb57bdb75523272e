/*
 * Sends identity verification and identity-status requests for the current user, and turns the
 * replies into user-info updates and notifications. queryIdentity, verifyIdentity and
 * startFaceVerify build a map holding app_uid and app_token from the session manager, then call
 * sendRequest with type 323 or 300. onResponse routes each reply by type to a handler. Both
 * handlers write the is_rn and is_adult flags into the shared User's userInfo before calling
 * notifyUpdate, so listeners see a user that is already updated.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdentityVerifier extends BaseHandler {
    public static final int HANDLER_ID = 43;

    /**
     * Handles type 300 replies. On success it needs a current user, and a request map whose
     * app_uid equals that user's uid, so a reply for a user who is no longer current fails with
     * 10021004 instead of changing the wrong user's flags. On failure the server's errcode, data
     * and error are passed on unchanged.
     */
    private void handleIdentifyResult(int action, Map<String, String> params, boolean success, int errcode, JSONObject data, JSONObject error) {
        LLog.d("bSuccess = " + success + ", errcode = " + errcode + ",data = " + data + ", result = " + error);
        if (success) {
            UserSessionManager userManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            User user = userManager.getUser();
            if (user == null) {
                notifyUpdate(action, false, 10020013, params, null, null);
                return;
            }
            if (params == null || !String.valueOf(user.getAppUid()).equals(params.get("app_uid"))) {
                notifyUpdate(action, false, 10021004, params, null, null);
                return;
            }
            boolean isIdentified = false;
            if (data != null) {
                if (data.has("is_rn")) {//实名认证，true-已完成，false-未完成
                    isIdentified = data.optBoolean("is_rn", false);
                    user.userInfo.setIdentified(isIdentified);
                }
                // If is_adult is false, or is present but not a boolean, optBoolean gives false
                // and abuse prevention is turned on. If the key is absent, the flag keeps its
                // earlier value.
                if (data.has("is_adult")) {//false ： 需要防沉迷 true ：不用防沉迷
                    boolean isAdult = data.optBoolean("is_adult", false);
                    user.userInfo.setAbusePrevented(!isAdult);
                }
            }
            userManager.saveLoginUser(user);
            notifyUpdate(action, true, 0, params);
        } else {
            notifyUpdate(action, false, errcode, params, data, error);
        }
    }

    /**
     * Handles type 323 replies. Null data fails with 10021003 before success is checked. On
     * success the same two flags are stored, and isIdentified is also passed on; it stays false
     * when is_rn is absent. On failure the code comes from the error object's code field, not from
     * errcode.
     */
    private void handleQueryResult(int action, Map<String, String> params, boolean success, JSONObject data, JSONObject error) {
        if (data == null) {
            notifyUpdate(action, false, 10021003, params);
            return;///result参数为空
        }
        if (success) {
            UserSessionManager userManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            User user = userManager.getUser();
            if (user == null) {
                notifyUpdate(action, false, 10020013, params);
                return;
            }
            boolean isIdentified = false;
            if (data.has("is_rn")) {//true – 已完成 false- 未完成
                isIdentified = data.optBoolean("is_rn", false);
                user.userInfo.setIdentified(isIdentified);
            }
            if (data.has("is_adult")) {//false ： 需要防沉迷 true ：不用防沉迷
                boolean isAdult = data.optBoolean("is_adult", false);
                user.userInfo.setAbusePrevented(!isAdult);
            }

            notifyUpdate(action, true, 0, isIdentified, params);
        } else {
            int errorCode = error.optInt("code");
            LLog.d("query result errcode = " + errorCode);
            notifyUpdate(action, false, errorCode, params);
        }
    }

    @Override
    public void onResponse(int type, Map<String, String> params, Bundle response, boolean success, int errcode, JSONObject data, JSONObject error) {
        LLog.d("identify " + success);
        switch (type) {
            case 300:
                handleIdentifyResult(type, params, success, errcode, data, error);
                break;
            case 323:
                handleQueryResult(type, params, success, data, error);
                break;
        }
    }

    /**
     * The map carries only app_uid and app_token, without the app info that putAppInfo adds to
     * type 300 requests.
     */
    public void queryIdentity() {
        UserSessionManager userManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = userManager.getUser();
        if (user == null) {
            onResult(323, null, null, false, 10020013, null);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        sendRequest(323, params);
    }

    /**
     * A null id_no fails with 10021002 before the user is looked up. name is not checked and is
     * sent as given.
     */
    public void verifyIdentity(String name, String id_no) {
        if (id_no == null) {
            onResult(300, null, null, false, 10021002, null);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        SdkRuntime.getInstance().putAppInfo(params);
        UserSessionManager userManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = userManager.getUser();
        if (user == null) {
            onResult(300, null, null, false, 10020013, null);
            return;
        }
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());

        params.put("name", name);
        params.put("identity_code", id_no);
        sendRequest(300, params);
    }


    /**
     * The caller's own map is filled in place with app info, app_uid, app_token and, when the
     * config gives a non-empty value, the face app id. A null map fails with 10021002.
     */
    public void startFaceVerify(HashMap<String, String> params) {
        if (params == null) {
            onResult(300, null, null, false, 10021002, null);
            return;
        }
        SdkRuntime.getInstance().putAppInfo(params);
        UserSessionManager userManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = userManager.getUser();
        if (user == null) {
            onResult(300, null, null, false, 10020013, null);
            return;
        }
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        String faceAppId = SdkRuntime.getInstance().getConfigParms().getFaceOpenApiAppId();
        LLog.d("faceAppId = " + faceAppId);
        if (!TextUtils.isEmpty(faceAppId)) {
            params.put("qcloud_face_app_id", faceAppId);
        }
        sendRequest(300, params);
    }

    @Override
    public void onResult(int type, Map<String, String> params, Bundle args, boolean success, int errcode, JSONObject data) {
        notifyUpdate(type, false, errcode, params, null, null);
    }
}
