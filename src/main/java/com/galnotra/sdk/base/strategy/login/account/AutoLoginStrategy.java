package com.galnotra.sdk.base.strategy.login.account;

import android.app.Activity;
import android.view.View;

import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/** Auto login: the last account logs in again with the app token it was last given. */
public class AutoLoginStrategy extends BaseLoginStrategy {
    /** There is no last account to log in with. */
    public static final int ERR_NO_LAST_ACCOUNT = 10020013;

    public AutoLoginStrategy(Activity activity, LoginType type, LoginCallback listener) {
        super(activity, type, listener);
    }

    @Override
    public View getView(int res) {
        return null;
    }

    @Override
    public void doPreLogin(Map<String, String> data) {
        User last = SdkRuntime.getInstance().getLastLoginUser();
        if (last == null) {
            onLoginResult(false, ERR_NO_LAST_ACCOUNT, null);
            return;
        }
        Map<String, String> login = new HashMap<>();
        login.put("player_id", String.valueOf(last.getAppUid()));
        login.put("pass", last.getAppToken());
        onLoginResult(true, 0, login);
    }
}
