package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK process's side of the facade's binding, verification and captcha calls, which the
 * game's process names through the binder (invokeStringArrayCall) with their string arguments.
 * Each call runs on its handler; the handler's event (the request code) answers the caller's
 * callback once: (ok, code, Bundle holding the request params, the reply's "data" and the server's
 * "result" as JSON text, "sms_token" or "is_identified").
 */
public final class AccountCalls {
    private static final String TAG = "AccountCalls";

    private AccountCalls() {
    }

    /** Runs the named call; false when the name is not one of these calls. */
    public static boolean invoke(String method, String[] args, RemoteCallback callback) {
        SdkRuntime runtime = SdkRuntime.getInstance();
        AccountBindHandler bind = (AccountBindHandler) runtime.getHandler(AccountBindHandler.HANDLER_ID);
        VerificationHandler verify = (VerificationHandler) runtime.getHandler(VerificationHandler.HANDLER_ID);
        switch (method) {
            case "bindAccount":
                answer(6, callback);
                bind.bindAccount(LoginType.valueOf(args[0]), null);
                break;
            case "bindVerified": {
                // args: email, verification code; stored as the bound email (type 0 -> 1, auth 0).
                answer(12, callback);
                Map<String, String> params = new HashMap<>();
                putUser(params);
                params.put("player_id", args[0]);
                params.put("verify_code", args[1]);
                params.put("type", "0");
                params.put("auth_type", "3");
                bind.bindVerified(params, null);
                break;
            }
            case "sendPhoneCode":
                answer(314, callback);
                verify.sendPhoneCode(args[0]);
                break;
            case "requestAssociationType":
                answer(21, callback);
                verify.requestAssociationType(args[0], Integer.parseInt(args[1]));
                break;
            case "requestAssociation":
                answer(22, callback);
                verify.requestAssociation(args[0]);
                break;
            case "requestAssociationById":
                answer(23, callback);
                verify.requestAssociationById(args[0]);
                break;
            case "requestDissociation":
                // An empty id sends nothing and answers nothing (VerificationHandler).
                if (args[0] == null || args[0].isEmpty()) {
                    break;
                }
                answer(20, callback);
                verify.requestDissociation(args[0]);
                break;
            case "verifyCaptcha":
                answer(304, callback);
                verify.verifyCaptcha(args[0], args[1], args[2], args[3], args[4]);
                break;
            default:
                return false;
        }
        return true;
    }

    private static void putUser(Map<String, String> params) {
        com.galnotra.sdk.base.model.User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
        if (user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
        }
    }

    /** Listens for the event once, on the thread that sends it, and answers the callback. */
    private static void answer(final int event, final RemoteCallback callback) {
        if (callback == null) {
            return;
        }
        UpdateDispatcher listener = new UpdateDispatcher() {
            @Override
            public void onUpdate(int what, Object[] args) {
                if (what != event || args == null || args.length < 2) {
                    return;
                }
                SdkRuntime.getInstance().unregisterListener(this);
                Bundle bundle = new Bundle();
                int code = 0;
                for (int i = 1; i < args.length; i++) {
                    Object arg = args[i];
                    if (i == 1 && arg instanceof Integer) {
                        code = (Integer) arg;
                    } else if (arg instanceof String) {
                        bundle.putString("sms_token", (String) arg);
                    } else if (arg instanceof Boolean) {
                        bundle.putBoolean("is_identified", (Boolean) arg);
                    } else if (arg instanceof Map) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                            bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    } else if (arg instanceof JSONObject) {
                        bundle.putString(i == 3 ? "data" : "result", arg.toString());
                    }
                }
                try {
                    callback.onResult((Boolean) args[0], code, bundle);
                } catch (RemoteException e) {
                    LLog.w(TAG, "answer:", e);
                }
            }
        };
        listener.setType(UpdateDispatcher.TYPE_CURRENT_THREAD_SYNC);
        SdkRuntime.getInstance().registerListener(listener);
    }
}
