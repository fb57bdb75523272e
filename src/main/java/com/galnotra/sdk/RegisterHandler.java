/*
 * Sends a registration request (request type 2) built from a user name and password, then handles
 * the server response. On success it builds and saves a User, optionally stores binding details,
 * and remembers the app uid as the last login. It then has every service module run "doAfterLogin"
 * and every pay module run "reConsumePurchased", notifies the result and broadcasts the region. On
 * error code 150 with a live top activity, it shows an activation dialog on the main thread and
 * resends the same request with the activation code held in the session manager. Other errors are
 * notified as failures.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RegisterHandler extends BaseHandler {
    public static final int HANDLER_ID = 40;
    public static final String TAG = "RegisterHandler";

    /**
     * Takes the activation path only when all three hold: a top activity exists, it is not
     * finishing, and the code is 150. Otherwise, including code 150 with no usable activity, the
     * failure is logged and notified with the server response attached. The activation task is
     * posted to the main looper because it shows a toast and a dialog.
     */
    private void handleRegisterError(final int requestType, int errorCode, final Map<String, String> params, final Bundle extras, JSONObject response) {
        final Activity activity = SdkRuntime.getInstance().getLifecycleModule().getTopActivity();
        if (activity != null && !activity.isFinishing() && errorCode == ErrorConstants.ERR_SERVER_ACTI_CODE_INCORRECT) {
            (new Handler(Looper.getMainLooper())).post(new ActivationErrorTask(this, activity, params, requestType, extras));
        } else {
            LLog.re("RegisterHandler", "register failed, errCode = " + errorCode);
            this.notifyResult(requestType, false, errorCode, params, response);
        }
    }

    /**
     * Empty or null regions are skipped. The type 7 intent is sent through
     * SdkRuntime.sendBroadcast rather than directly on the context.
     */
    private void broadcastRegion(String region) {
        if (!TextUtils.isEmpty(region)) {
            Context context = SdkRuntime.getInstance().getContext();
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
            intent.putExtra("type", 7);
            intent.putExtra("region", region);
            SdkRuntime.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Both fields must be non-empty. Otherwise onResult is called directly with success false and
     * code 10021002; that goes to handleRegisterError and, since the code is not 150, ends as a
     * failure notification.
     */
    public void login(String userName, String password, LoginType loginType) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            HashMap params = new HashMap();
            SdkRuntime.getInstance().putAppInfo(params);
            params.put("lang", "" + LocaleUtils.getLanguageCode(AppUtils.getAppLocale(SdkRuntime.getInstance().getContext())));
            // A null loginType becomes "-1" both for auth_type here and for type in extras, and
            // onResult parses those strings back to ints.
            params.put("auth_type", (loginType == null ? -1 : loginType.getAuthType()) + "");
            params.put("player_id", userName);
            // The password is not placed in params as given: "PassHandler" is appended to it and
            // the result is passed to HashUtil.hash.
            params.put("pass", HashUtil.hash(password + "PassHandler"));
            Bundle extras = new Bundle();
            extras.putString("user_name", userName);
            // onResult reads user_name and type from its extras to name the user and to pick the
            // login type.
            extras.putString("type", (loginType != null ? loginType.getLoginType() : -1) + "");
            UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            // An activation code stored earlier in the session manager is sent along; an empty
            // stored value is left out.
            if (sessionManager.hasExtra("activate_code")) {
                String activateCode = sessionManager.getExtraValue("activate_code");
                if (!TextUtils.isEmpty(activateCode)) {
                    params.put("activation_code", activateCode);
                }
            }

            this.sendRequest(2, params, extras);
        } else {
            this.onResult(2, null, null, false, 10021002, null);
        }

    }

    @Override
    public void onResult(int requestType, Map<String, String> params, Bundle extras, boolean success, int errorCode, JSONObject response) {
        if (requestType == 2) {
            if (success) {
                if (response == null || params == null) {
                    // A success with no response body or no params still counts as a failure, with
                    // code 10021007.
                    this.notifyResult(requestType, false, 10021007, params);
                    return;
                }

                long appUid = response.optLong("app_uid");
                String appToken = response.optString("app_token");
                long uid = response.optLong("uid");
                String region = response.optString("region");
                String accessToken = response.optString("access_token");
                // A usable login needs a non-empty app_token and a positive app_uid; otherwise the
                // failure code is 10021008. optLong returns 0 for a missing app_uid, so that case
                // also fails here.
                if (!TextUtils.isEmpty(appToken) && appUid > 0L) {
                    String userName = null;
                    int loginType = -1;
                    if (extras != null) {
                        if (extras.containsKey("user_name")) {
                            userName = extras.getString("user_name");
                        }

                        if (extras.containsKey("type")) {
                            // Parsed from the string stored by login, such as "-1" when no login
                            // type was given.
                            loginType = Integer.parseInt(extras.getString("type"));
                        }
                    }

                    int authType = -1;
                    if (params.containsKey("auth_type")) {
                        authType = Integer.parseInt(params.get("auth_type"));
                    }

                    boolean safe = true;
                    int limitDevices = 0;
                    JSONObject chargeLimit;
                    if (response.has("charge_limit")) {
                        chargeLimit = response.optJSONObject("charge_limit");
                        // safe stays true unless charge_limit holds a nonzero is_safe.
                        // {"is_safe":0}, a missing is_safe, or a charge_limit that is not an
                        // object all give true, while {"is_safe":1} gives false.
                        safe = chargeLimit == null || !chargeLimit.has("is_safe") || chargeLimit.optInt("is_safe", 0) == 0;
                        if (chargeLimit != null && chargeLimit.has("limit_devices")) {
                            // limit_devices stays 0 when charge_limit or this key is absent.
                            limitDevices = chargeLimit.optInt("limit_devices");
                        }
                    }

                    LoginType type = LoginType.parseValue(loginType, authType);
                    User user = new User(appUid, appToken, type);
                    user.setName(userName);
                    user.setSafe(safe);
                    user.setLimitDeviceCount(limitDevices);
                    // Every user built here is marked as newly registered.
                    user.userInfo.setNewReg(true);
                    user.userInfo.setUserRegion(region);
                    UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
                    // Saved before the module hooks below are invoked.
                    sessionManager.saveLoginUser(user);
                    AccountManager accountManager = (AccountManager) SdkRuntime.getInstance().getDbHelper(0);
                    // Binding details go to both the session manager and the account database only
                    // when the response carries a positive uid and a non-empty access_token;
                    // otherwise only the User is saved.
                    if (uid > 0L && !TextUtils.isEmpty(accessToken)) {
                        BindingRequest request = new BindingRequest(user);
                        request.setUid(uid);
                        request.setAccessToken(accessToken);
                        sessionManager.saveLoginDetail(request);
                        accountManager.saveLoginDetail(request);
                    }

                    SharedPreferences preferences = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, Context.MODE_PRIVATE);
                    if (preferences != null) {
                        // Stores app_uid, not uid; apply writes asynchronously.
                        preferences.edit().putLong("last_login_ID", appUid).apply();
                    }

                    // Each service module and then each pay module is invoked by method name, with
                    // null entries skipped; all of this happens before the success notification.
                    Iterator iterator = SdkRuntime.getInstance().getManagerCenter().getEagerComponents().iterator();

                    while (iterator.hasNext()) {
                        BaseServiceModule module = (BaseServiceModule) iterator.next();
                        if (module != null) {
                            module.invoke("doAfterLogin");
                        }
                    }

                    iterator = SdkRuntime.getInstance().getManagerCenter().getLazyComponents().iterator();

                    while (iterator.hasNext()) {
                        BaseServiceModule module = (BaseServiceModule) iterator.next();
                        if (module != null) {
                            module.invoke("reConsumePurchased");
                        }
                    }

                    // The region broadcast is sent after the success notification.
                    this.notifyResult(requestType, true, 0, params, response);
                    this.broadcastRegion(region);
                } else {
                    this.notifyResult(requestType, false, 10021008, params);
                }
            } else {
                this.handleRegisterError(requestType, errorCode, params, extras, response);
            }
        }

    }

    /**
     * Posted to the main thread by handleRegisterError; it holds everything needed to resend the
     * original request once the user confirms in the activation dialog.
     */
    class ActivationErrorTask implements Runnable {
        private final Activity activity;
        private final Map params;
        private final int requestType;
        private final Bundle extras;
        private final RegisterHandler owner;

        private ActivationErrorTask(RegisterHandler owner, Activity activity, Map params, int requestType, Bundle extras) {
            this.owner = owner;
            this.activity = activity;
            this.params = params;
            this.requestType = requestType;
            this.extras = extras;
        }

        /**
         * Shows a localized toast, choosing the abroad or domestic string by isForeign, then opens
         * the activation dialog on the captured activity.
         */
        public void run() {
            Context context = SdkRuntime.getInstance().getContext();
            Toast.makeText(context, DialogFactory.getRegionString(SdkRuntime.getInstance().getContext(), SdkRuntime.getInstance().isForeign(), "lilith_sdk_abroad_err_acti_not_correct", "lilith_sdk_domestic_err_acti_not_correct"), Toast.LENGTH_SHORT).show();
            (new ActivationDialog(this.activity, new ConfirmDialog.DialogClickListener() {
                @Override
                public void onDialogConfirm(ConfirmDialog dialog, int which) {
                    dialog.dismiss();
                    // Copies the original params so the resend can set activation_code without
                    // changing the captured map; null params start an empty map.
                    HashMap requestParams = new HashMap();
                    if (ActivationErrorTask.this.params != null) {
                        requestParams.putAll(ActivationErrorTask.this.params);
                    }

                    UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
                    if (sessionManager.hasExtra("activate_code")) {
                        // Unlike login, the stored value is put here even when it is empty.
                        requestParams.put("activation_code", sessionManager.getExtraValue("activate_code"));
                    }

                    // Resends with the original request type and extras, so the response returns
                    // through onResult just like the first attempt.
                    ActivationErrorTask.this.owner.sendRequest(ActivationErrorTask.this.requestType, requestParams, ActivationErrorTask.this.extras);
                }
            })).show();
        }
    }
}
