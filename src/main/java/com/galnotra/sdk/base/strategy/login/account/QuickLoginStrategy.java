package com.galnotra.sdk.base.strategy.login.account;

import android.app.Activity;
import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

/** Quick (guest) login: nothing to ask; the server knows the guest by the device id it is sent. */
public class QuickLoginStrategy extends BaseLoginStrategy {
    public QuickLoginStrategy(Activity activity, LoginType type, LoginCallback listener) {
        super(activity, type, listener);
    }

    @Override
    public View getView(int res) {
        return null;
    }

    @Override
    public void doPreLogin(Map<String, String> data) {
        onLoginResult(true, 0, data);
    }
}
