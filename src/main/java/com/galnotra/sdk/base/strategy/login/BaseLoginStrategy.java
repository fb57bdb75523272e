package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galnotra.sdk.ActivityBoundTask;
import com.galnotra.sdk.LoginHandler;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A way to log in. The strategy gathers what its login type needs (doPreLogin), then hands the
 * result to LoginHandler, which logs in at the SDK's server; the listener hears the outcome.
 */
public abstract class BaseLoginStrategy extends ActivityBoundTask<BaseLoginStrategy.LoginCallback, LoginType> {
    /** Event 42: [Boolean ok, Map user, Integer err, JSONObject third, LoginType, Map extra]. */
    public static final int EVENT_LOGIN_FINISHED = 42;

    public interface LoginCallback {
        void onLoginFinished(boolean success, User user, Bundle resultData);
    }

    public boolean showErrorTip = true;

    public BaseLoginStrategy(Activity activity, LoginType type, LoginCallback listener) {
        super(activity, type, listener);
    }

    /** Builds a strategy of the given class; null when it can't be built. */
    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, Class strategyClass, LoginCallback listener) {
        try {
            return (BaseLoginStrategy) strategyClass.getConstructor(Activity.class, LoginType.class, LoginCallback.class)
                    .newInstance(activity, type, listener);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract View getView(int res);

    /** The third-party step of the login, before the SDK's server is asked. */
    public abstract void doPreLogin(Map<String, String> data);

    /** A strategy may take over after the server's login; false lets the SDK finish it. */
    public boolean executeAfterLogin(User user, JSONObject reply, LoginCallback callback) {
        return false;
    }

    /**
     * The outcome of the strategy's own step: on success the SDK's server login follows, on
     * failure the listener and the event bus hear the error code.
     */
    public void onLoginResult(boolean success, int errCode, Map<String, String> data) {
        LoginType type = getType();
        if (success) {
            Map<String, String> loginInfo = data != null ? new HashMap<>(data) : new HashMap<String, String>();
            loginInfo.put("type", String.valueOf(type.getLoginType()));
            loginInfo.put("auth_type", String.valueOf(type.getAuthType()));
            ((LoginHandler) SdkRuntime.getInstance().getHandler(LoginHandler.HANDLER_ID)).login(loginInfo, new Bundle(), this);
            return;
        }
        Bundle result = new Bundle();
        result.putInt("code", errCode);
        if (listener != null) {
            listener.onLoginFinished(false, null, result);
        }
        SdkRuntime.getInstance().dispatchEvent(EVENT_LOGIN_FINISHED, false, null, errCode, null, type, null);
    }
}
