/*
 * Sends a delete for the signed-in user with the app info, its app_uid and its token, and on the
 * answer logs the outcome. Only a successful delete clears the saved last-login id, so the device
 * stops picking that account automatically.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes the current account at the server (request 337), a developer's tool; once deleted, the
 * device no longer logs in to it automatically.
 */
public class DLAccountHandler extends BaseHandler {
    public static final int CMD_DELETE_ACCOUNT = 337;
    private static final String TAG = "DLAccountHandler";

    public void deleteAccount() {
        User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
        // With no signed-in user nothing is sent and only a log line is written.
        if (user == null) {
            LLog.re(TAG, "no user to delete");
            return;
        }
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        sendRequest(CMD_DELETE_ACCOUNT, params);
    }

    @Override
    public void onResult(int code, Map<String, String> params, Bundle extra, boolean success, int errCode, JSONObject data) {
        // Replies of other codes reaching this handler are ignored.
        if (code != CMD_DELETE_ACCOUNT) {
            return;
        }
        // params are the ones built in deleteAccount, so app_uid is always present here.
        LLog.reportTraceLog(TAG, "delete account " + params.get("app_uid") + ": " + (success ? "done" : "failed " + errCode));
        if (success) {
            // A failed delete keeps the saved id, so the account can still be chosen on the next
            // start.
            SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, Context.MODE_PRIVATE)
                    .edit().remove("last_login_ID").apply();
        }
    }
}
