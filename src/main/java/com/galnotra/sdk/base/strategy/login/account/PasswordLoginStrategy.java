package com.galnotra.sdk.base.strategy.login.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Lilith account, email or mobile login with a password: the name and password the player typed
 * (player_id, password) go to the server as player_id and the password's digest, the same digest
 * that register sends.
 */
public class PasswordLoginStrategy extends BaseLoginStrategy {
    /** The player left the name or the password empty. */
    public static final int ERR_EMPTY_INPUT = 10021002;

    public PasswordLoginStrategy(Activity activity, LoginType type, LoginCallback listener) {
        super(activity, type, listener);
    }

    @Override
    public View getView(int res) {
        return null;
    }

    @Override
    public void doPreLogin(Map<String, String> data) {
        String name = data != null ? data.get("player_id") : null;
        String password = data != null ? data.get("password") : null;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            onLoginResult(false, ERR_EMPTY_INPUT, null);
            return;
        }
        Map<String, String> login = new HashMap<>();
        login.put("player_id", name);
        login.put("pass", HashUtil.hash(password + "PassHandler"));
        onLoginResult(true, 0, login);
    }
}
