/*
 * A login is started by creating a strategy through DependencyManager with the shared callback and
 * calling its doPreLogin. The results listener is registered with SdkRuntime before any strategy
 * starts and is removed on success or in onDestroy. A strategy that ends in failure reports
 * through the callback. Success is broadcast only from login or register replies (events 1 and 2)
 * that reach the results listener. reportSuccess reads the session user, broadcasts it,
 * unregisters the listener and finishes the screen. Failures are broadcast and leave the screen
 * open.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnotra.sdk.ComponentFactory;
import com.galnotra.sdk.DependencyManager;
import com.galnotra.sdk.LoginAccount;
import com.galnotra.sdk.LoginAccountUtils;
import com.galnotra.sdk.R;
import com.galnotra.sdk.RegisterHandler;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UpdateDispatcher;
import com.galnotra.sdk.UserSessionManager;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's login screen, in the SDK process. The int extra ACTION_TYPE says why it opens (1 log
 * in, 2 switch account, 3 guest time-out, 6 the device id is in use); only a plain log in
 * continues the last account by itself (auto login). The extra login_type (a LoginType name)
 * starts that type's strategy at once. The enabled login types each start their strategy; the
 * outcome goes to the game as broadcast 5 {success, app_uid, app_token, login_type, is_reg} or
 * {success false, err_code}, and the screen closes once logged in.
 */
public class UILessLoginActivity extends BaseActivity {
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_SWITCH_ACCOUNT = 2;
    /**
     * The "type" extra carried by every result broadcast this screen sends.
     */
    public static final int BROADCAST_LOGIN_RESULT = 5;
    /** The running strategy; LoginHandler holds it only weakly. */
    private BaseLoginStrategy strategy;
    /**
     * The type used by the account and password form and by the register button. It changes only
     * when login_type asks for email or mobile login.
     */
    private LoginType passwordType = LoginType.TYPE_LILITH_LOGIN;

    /**
     * Only failures are handled here; success is broadcast only from the results listener's events
     * 1 and 2.
     */
    private final BaseLoginStrategy.LoginCallback callback = new BaseLoginStrategy.LoginCallback() {
        @Override
        public void onLoginFinished(boolean success, User user, Bundle resultData) {
            if (!success) {
                // Without result data the code is ERR_UNKNOWN. Otherwise it is the bundle's
                // "code", which Bundle.getInt gives as 0 when the key is absent.
                reportFailure(resultData != null ? resultData.getInt("code") : ErrorConstants.ERR_UNKNOWN);
            }
        }
    };

    /** Login (event 1) and register (event 2) replies: [Boolean ok, Integer code, ...]. */
    private final UpdateDispatcher results = new UpdateDispatcher() {
        @Override
        public void onUpdate(int event, Object[] args) {
            // Other events, short argument arrays and replies that reach a finishing screen are
            // dropped, so no second broadcast follows the one that closed it.
            if ((event != 1 && event != 2) || args == null || args.length < 2 || isFinishing()) {
                return;
            }
            // args[0] must be a Boolean and args[1] an Integer; any other type throws a
            // ClassCastException, and null throws while unboxing.
            if ((Boolean) args[0]) {
                reportSuccess();
            } else {
                reportFailure((Integer) args[1]);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_login);
        // Registered before any strategy can start further down, so a reply to an immediate or
        // auto login is not missed.
        SdkRuntime.getInstance().registerListener(results);
        DependencyManager dependencies = DependencyManager.getInstance();
        LoginType asked = null;
        String typeName = getIntent().getStringExtra(EXTRA_LOGIN_TYPE);
        if (typeName != null) {
            // valueOf throws IllegalArgumentException for a name that is not a LoginType constant,
            // and that ends onCreate.
            asked = LoginType.valueOf(typeName);
        }
        // When email or mobile login is asked for, it becomes the form's type instead of starting
        // a strategy. The check near the end of onCreate then skips it because it equals
        // passwordType.
        if (asked == LoginType.TYPE_EMAIL_LOGIN || asked == LoginType.TYPE_MOBILE_LOGIN) {
            passwordType = asked;
        }
        // The form is shown only while its login type is enabled.
        findViewById(R.id.lilith_sdk_login_password_form).setVisibility(dependencies.isLoginTypeEnabled(passwordType) ? View.VISIBLE : View.GONE);
        findViewById(R.id.lilith_sdk_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, and an empty field reaches doPreLogin as an empty
                // string.
                Map<String, String> data = new HashMap<>();
                data.put("player_id", text(R.id.lilith_sdk_login_account));
                data.put("password", text(R.id.lilith_sdk_login_password));
                start(passwordType, data);
            }
        });
        findViewById(R.id.lilith_sdk_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterHandler) SdkRuntime.getInstance().getHandler(RegisterHandler.HANDLER_ID))
                        .login(text(R.id.lilith_sdk_login_account), text(R.id.lilith_sdk_login_password), passwordType);
            }
        });
        LinearLayout types = findViewById(R.id.lilith_sdk_login_types);
        if (dependencies.isLoginTypeEnabled(LoginType.TYPE_QUICK_LOGIN)) {
            addTypeButton(types, LoginType.TYPE_QUICK_LOGIN, getString(R.string.lilith_sdk_login_quick));
        }
        // the third-party logins that are enabled, in the order LoginAccountUtils gives them
        for (LoginAccount account : LoginAccountUtils.getAllAccounts()) {
            addTypeButton(types, LoginType.parseValue(account.getLoginType(), -1), account.getNickname());
        }
        // Falls back to a plain log in when the extra is missing.
        int action = getIntent().getIntExtra(ACTION_TYPE, ACTION_LOGIN);
        // For example, login_type "TYPE_QUICK_LOGIN" differs from passwordType, so quick login
        // starts at once with no data. Auto login needs no requested type, action 1, an existing
        // login and auto login enabled. Action 2 in the same state starts nothing.
        if (asked != null && asked != passwordType) {
            start(asked, null);
        } else if (asked == null && action == ACTION_LOGIN && SdkRuntime.getInstance().isLoggedIn()
                && dependencies.isLoginTypeEnabled(LoginType.TYPE_AUTO_LOGIN)) {
            start(LoginType.TYPE_AUTO_LOGIN, null);
        }
    }

    private void addTypeButton(LinearLayout types, final LoginType type, String label) {
        Button button = new Button(this);
        button.setText(label);
        button.setTag(type);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(type, null);
            }
        });
        types.addView(button);
    }

    @Override
    protected void onDestroy() {
        // Still needed when the screen closes without a success, since reportSuccess is then never
        // reached.
        SdkRuntime.getInstance().unregisterListener(results);
        super.onDestroy();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** Starts a login type's strategy; a type absent from this build or switched off fails. */
    private void start(LoginType type, Map<String, String> data) {
        // Overwrites any earlier strategy in the field, and this field is what keeps the running
        // strategy reachable.
        strategy = DependencyManager.getInstance().createLoginStrategy(this, type, callback);
        if (strategy == null) {
            reportFailure(ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED);
            return;
        }
        // data is null for button, requested and auto logins; only the password form passes its
        // map.
        strategy.doPreLogin(data);
    }

    private void reportSuccess() {
        // The session user and its userInfo must already be set when event 1 or 2 reports success,
        // or the reads below throw.
        User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
        Intent intent = resultIntent(true);
        intent.putExtra("app_uid", user.getAppUid());
        intent.putExtra("app_token", user.getAppToken());
        // -1 when the user has no login type.
        intent.putExtra("login_type", user.getLoginType() != null ? user.getLoginType().getLoginType() : -1);
        intent.putExtra("is_reg", user.userInfo.isNewReg());
        SdkRuntime.getInstance().sendBroadcast(intent);
        // Removed before finish so no later reply reaches the closing screen.
        SdkRuntime.getInstance().unregisterListener(results);
        finish();
    }

    private void reportFailure(int code) {
        // The screen stays open after a failure so another login type can be tried.
        SdkRuntime.getInstance().sendBroadcast(resultIntent(false).putExtra("err_code", code));
    }

    private Intent resultIntent(boolean success) {
        // The action comes from BroadcastConstants for this context, so the game's receiver must
        // listen for that same action.
        return new Intent(Constants.BroadcastConstants.getRequiredAction(this))
                .putExtra("type", BROADCAST_LOGIN_RESULT).putExtra("success", success);
    }
}
