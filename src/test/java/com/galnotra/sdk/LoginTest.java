/*
 * Drives the login side of the SDK the way a game does: the facade opens the login activity, the
 * test fills or taps it, and each login result (broadcast 5) is appended to `results`. A
 * `BackendServer` started per test holds accounts and logs requests, so tests check server state,
 * request parameters and the local session. `restart()` re-runs the application's `onCreate` with
 * the same stored data. The `results` list is never cleared, so counts passed to `awaitResult`
 * keep rising across restarts. Covered flows: registration, the offered login types, guest login
 * and reset, activation codes, token refresh, auto login, browser-based login and refusals.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.account.PasswordLoginStrategy;
import com.galnotra.sdk.base.strategy.login.steam.SteamBrowserActivity;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galnotra.standin.AccountRoutes;
import com.galnotra.standin.Accounts;
import com.galnotra.standin.BackendServer;
import com.vellavia.engine.HostedApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The login half of the accounts, as the game calls it: login screen, session, token, quick reset, Steam. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A fresh server per test, stopped in `stop`, so accounts and logged requests do not carry
     * over.
     */
    private BackendServer server;
    private LilithSDK sdk;
    private Activity game;
    /** The extras of each login result (broadcast 5) the game's observer heard. */
    private final List<Bundle> results = Collections.synchronizedList(new ArrayList<Bundle>());

    @Before
    public void start() throws Exception {
        server = SdkHost.startServer();
        // the device's id, by which the server knows its guest
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        // Setup order matters: the server and device id exist before the SDK binds and fetches
        // config.
        startGame();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keeps only login results and drops every other broadcast type. `results` is synchronized
     * because results may be added from other threads.
     */
    private final UpdateDispatcher observer = new UpdateDispatcher() {
        @Override
        public void onUpdate(int type, Object[] args) {
            if (type == UILessLoginActivity.BROADCAST_LOGIN_RESULT) {
                results.add((Bundle) args[0]);
            }
        }
    };

    private void startGame() {
        sdk = LilithSDK.getInstance();
        // Waits for the binding, requires the config reply "ok 10086", then registers the observer
        // and builds a plain activity for the calls that need one.
        SdkHost.awaitBound();
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        sdk.addSDKObserver(observer);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new start of the game and the SDK process, with the same prefs and database. */
    private void restart() {
        // The observer is removed first because `startGame` adds it again. Otherwise one broadcast
        // would be recorded twice.
        sdk.removeSDKObserver(observer);
        ((HostedApplication) RuntimeEnvironment.getApplication()).onCreate();
        startGame();
    }

    /**
     * Runs the facade call, waits until an activity start was requested, then launches that
     * activity and returns it.
     */
    private UILessLoginActivity open(Runnable facadeCall) {
        facadeCall.run();
        SdkHost.idleUntil(() -> SdkHost.startedActivity() != null);
        return (UILessLoginActivity) SdkHost.launch(SdkHost.startedActivity());
    }

    /**
     * 1-based: `awaitResult(3)` waits for a third result and returns `results.get(2)`. Later calls
     * reuse earlier results, so counts must follow every result of the test.
     */
    private Bundle awaitResult(int count) {
        SdkHost.idleUntil(() -> results.size() >= count);
        return results.get(count - 1);
    }

    private void submit(Activity screen, int button, String name, String password) {
        ((EditText) screen.findViewById(R.id.lilith_sdk_login_account)).setText(name);
        ((EditText) screen.findViewById(R.id.lilith_sdk_login_password)).setText(password);
        screen.findViewById(button).performClick();
    }

    private Accounts.Account account(String name, String password) {
        // A password account of type 1 whose hash uses the same "PassHandler" suffix as the
        // client.
        Accounts.Account account = server.accounts.create(1);
        account.name = name;
        account.passHash = HashUtil.hash(password + "PassHandler");
        return account;
    }

    private String resetQuick() throws Exception {
        final String[] answer = new String[1];
        // Condenses the callback into "success code", such as "true 0" after a guest reset or
        // "false 5" for a non-guest in `refusalsReachTheGame`.
        sdk.getRemoteService().resetQuickLogin(new SDKRemoteCallback() {
            @Override
            public void onResult(boolean success, int code, Bundle data) {
                answer[0] = success + " " + code;
            }
        });
        SdkHost.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void registerThenLogIn() {
        UILessLoginActivity screen = open(() -> sdk.startLogin(game));
        // Tapping register with a new name creates the account. The first result has `is_reg` true
        // and the uid the server gave that name.
        submit(screen, R.id.lilith_sdk_register_button, "ann@example.com", "secret1");
        Bundle registered = awaitResult(1);
        assertTrue(registered.getBoolean("success"));
        assertTrue(registered.getBoolean("is_reg"));
        long uid = registered.getLong("app_uid");
        assertEquals(server.accounts.findByName("ann@example.com").appUid, uid);
        assertTrue(screen.isFinishing());

        screen = open(() -> sdk.startSwitchAccount(game));
        // A wrong password is the second result and leaves the switch-account screen open, so the
        // next submit uses the same screen.
        submit(screen, R.id.lilith_sdk_login_button, "ann@example.com", "wrong");
        assertEquals(AccountRoutes.ERR_PASSWORD, awaitResult(2).getInt("err_code"));
        submit(screen, R.id.lilith_sdk_login_button, "ann@example.com", "secret1");
        Bundle loggedIn = awaitResult(3);
        assertTrue(loggedIn.getBoolean("success"));
        assertEquals(uid, loggedIn.getLong("app_uid"));
        assertFalse(loggedIn.getBoolean("is_reg"));
        // After the third result the current user carries the uid and the login name as bind
        // email.
        assertEquals(uid, sdk.queryCurrentUser().getAppUid());
        assertEquals("ann@example.com", sdk.queryCurrentUser().userInfo.getBindEmail());
    }

    @Test
    public void loginScreenOffersTheEnabledTypes() throws Exception {
        // Adds a client id and turns on a switch. `initConfig` runs again so the screen is built
        // from the changed config.
        JSONObject config = SdkHost.parkWayConfig().put("googleClientId", "client-1");
        config.getJSONObject("switches").put("lilith_sdk_switcher_login_google_play_games_services", true);
        server.putEnvironment(SdkHost.ENV, config, new JSONObject());
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        UILessLoginActivity screen = open(() -> sdk.startLogin(game));
        // Buttons are found by their login-type tag. A type the config did not enable has no
        // button.
        ViewGroup types = screen.findViewById(R.id.lilith_sdk_login_types);
        assertNotNull(types.findViewWithTag(LoginType.TYPE_QUICK_LOGIN));
        assertEquals("Continue with Steam", ((android.widget.Button) types.findViewWithTag(LoginType.TYPE_STEAM_LOGIN)).getText().toString());
        assertNotNull(types.findViewWithTag(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN));
        assertNull(types.findViewWithTag(LoginType.TYPE_FACEBOOK_LOGIN));
    }

    @Test
    public void quickLoginThenResetQuickGivesANewGuest() throws Exception {
        open(() -> sdk.startLogin(game, LoginType.TYPE_QUICK_LOGIN));
        Bundle first = awaitResult(1);
        // The `err_code` is the assertion message, so a failed guest login shows its code.
        assertTrue(String.valueOf(first.getInt("err_code")), first.getBoolean("success"));
        assertTrue(sdk.queryCurrentUser().isGuest());
        assertTrue(sdk.isCurrentUserNewReg());
        // the same device logs in as the same guest until the guest is reset
        open(() -> sdk.startLogin(game, LoginType.TYPE_QUICK_LOGIN));
        assertEquals(first.getLong("app_uid"), awaitResult(2).getLong("app_uid"));

        assertEquals("true 0", resetQuick());
        open(() -> sdk.startLogin(game, LoginType.TYPE_QUICK_LOGIN));
        Bundle after = awaitResult(3);
        // After the reset the same device gets a different uid.
        assertNotEquals(first.getLong("app_uid"), after.getLong("app_uid"));
    }

    @Test
    public void activationCodeIsAskedThenTheLoginIsSentAgain() {
        account("bo@example.com", "pw").activationCode = "ACT-7";
        UILessLoginActivity screen = open(() -> sdk.startLogin(game));
        submit(screen, R.id.lilith_sdk_login_button, "bo@example.com", "pw");
        // The first round waits for the activation dialog to appear. The second waits for a new
        // dialog instance, which differs from the one captured, after "WRONG" was refused.
        for (String code : new String[]{"WRONG", "ACT-7"}) {
            final Dialog shown = ShadowDialog.getLatestDialog();
            SdkHost.idleUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof ActivationDialog);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) find(dialog, EditText.class)).setText(code);
            find(dialog, android.widget.Button.class).performClick();
        }
        Bundle result = awaitResult(1);
        assertTrue(result.getBoolean("success"));
        // The refused code produced no login result. Only the final success reached the game.
        assertEquals(1, results.size());
        // the last login request (the VIP poll that a login starts may come after it)
        String lastCode = null;
        for (BackendServer.Request request : server.requests()) {
            // Keeps the `activation_code` of the last request to the path `CMD_FILE_MAP` maps 1
            // to, which must be the retry with "ACT-7".
            if (request.path.equals(Constants.HttpsConstants.CMD_FILE_MAP.get(1))) {
                lastCode = request.param("activation_code");
            }
        }
        assertEquals("ACT-7", lastCode);
    }

    /**
     * Depth-first search that returns the view itself or the first descendant of the type in child
     * order, or null if none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tokenRefreshIsTheTokenLaterCallsCarry() {
        open(() -> sdk.startLogin(game, LoginType.TYPE_QUICK_LOGIN));
        long uid = awaitResult(1).getLong("app_uid");
        String oldToken = sdk.queryCurrentUser().getAppToken();
        final String[] refreshed = new String[1];
        // Captures the token from the bind-succeeded callback that `resetLogin` triggers.
        SdkRuntime.getInstance().registerListener(new LoginResponseHandler() {
            @Override
            public void onBindSucceeded(int action, Map<String, String> attrs, JSONObject jsonResp) {
                refreshed[0] = jsonResp.optString("app_token");
            }
        });
        ((LoginHandler) SdkRuntime.getInstance().getHandler(LoginHandler.HANDLER_ID)).resetLogin();
        SdkHost.idleUntil(() -> refreshed[0] != null);
        // The refreshed token is in both the session and the server's account.
        assertEquals(refreshed[0], sdk.queryCurrentUser().getAppToken());
        assertEquals(server.accounts.find(uid).token, refreshed[0]);

        // the bind token (324) is given for the new token and refused for the old one
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        SdkRuntime.getInstance().registerListener(new ResponseHandler() {
            @Override
            public void onSuccess(Map<String, String> params, JSONObject json) {
                answers.add("ok " + json.has("bind_token"));
            }

            @Override
            public void onFailure(int errorCode, JSONObject json, Map<String, String> params) {
                answers.add("fail " + errorCode);
            }
        });
        AccountTokenRequest tokens = (AccountTokenRequest) SdkRuntime.getInstance().getHandler(AccountTokenRequest.HANDLER_ID);
        // Each request waits for its answer before the next is sent, so the recorded order is old
        // token then new.
        tokens.requestBindToken(String.valueOf(uid), oldToken);
        SdkHost.idleUntil(() -> answers.size() == 1);
        tokens.requestBindToken(String.valueOf(uid), refreshed[0]);
        SdkHost.idleUntil(() -> answers.size() == 2);
        assertEquals("[fail " + AccountRoutes.ERR_TOKEN + ", ok true]", answers.toString());

        // after a restart the auto login carries the refreshed token
        restart();
        open(() -> sdk.startLogin(game));
        Bundle auto = awaitResult(2);
        assertTrue(auto.getBoolean("success"));
        assertEquals(uid, auto.getLong("app_uid"));
    }

    @Test
    public void sessionSurvivesARestartAndAutoLoginContinuesIt() {
        account("cy@example.com", "pw");
        UILessLoginActivity screen = open(() -> sdk.startLogin(game));
        submit(screen, R.id.lilith_sdk_login_button, "cy@example.com", "pw");
        long uid = awaitResult(1).getLong("app_uid");

        restart();
        // After the restart the stored session supports auto login and still holds the uid, email,
        // bound type and not-new state.
        assertTrue(sdk.isAutoLoginSupported());
        User user = sdk.queryCurrentUser();
        assertEquals(uid, user.getAppUid());
        assertEquals("cy@example.com", user.userInfo.getBindEmail());
        assertTrue(sdk.queryCurrentUserInfo().containsLoginType(LoginType.TYPE_LILITH_LOGIN));
        assertFalse(sdk.isCurrentUserNewReg());

        open(() -> sdk.startLogin(game));
        Bundle auto = awaitResult(2);
        assertEquals(uid, auto.getLong("app_uid"));
        // Reopening login needs no input: the result has the auto-login type and the same uid.
        assertEquals(LoginType.TYPE_AUTO_LOGIN.getLoginType(), auto.getInt("login_type"));

        assertTrue(sdk.clearAutoLogin());
        assertFalse(sdk.isAutoLoginSupported());
        // with no last account the screen waits for the player
        screen = open(() -> sdk.startLogin(game));
        // Calls `idleUntil` with a predicate that already holds. The check below then finds the
        // screen still open and no third result.
        SdkHost.idleUntil(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(2, results.size());
    }

    @Test
    public void steamLoginThroughItsBrowserResult() {
        UILessLoginActivity screen = open(() -> sdk.startLogin(game, LoginType.TYPE_STEAM_LOGIN));
        ShadowActivity shadow = shadowOf(screen);
        // Waits for the login activity to start the browser activity for a result, then builds
        // that activity from the captured intent.
        SdkHost.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        SteamBrowserActivity browser = Robolectric.buildActivity(SteamBrowserActivity.class, forResult.intent).setup().get();
        // The page is the content view's first child. Its last loaded URL carries the "return_to"
        // address.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // the player signs in on the page, which sends the browser to its return address
        String returnTo = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("return_to");
        // Loading the return address with a `claimed_id` must be intercepted, which returns true.
        // The browser then finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, returnTo + "?claimed_id=76561190000000001"));
        SdkHost.idleUntil(browser::isFinishing);
        // Hands the browser's result code and intent back to the login activity as its activity
        // result.
        shadow.receiveResult(forResult.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        Bundle result = awaitResult(1);
        assertTrue(result.getBoolean("success"));
        assertEquals(LoginType.TYPE_STEAM_LOGIN.getLoginType(), result.getInt("login_type"));
        // The login has the browser type, and the server account holds the claimed id.
        assertEquals("76561190000000001", server.accounts.find(result.getLong("app_uid")).steamId);

        // going back from the browser cancels
        screen = open(() -> sdk.startLogin(game, LoginType.TYPE_STEAM_LOGIN));
        ShadowActivity second = shadowOf(screen);
        SdkHost.idleUntil(() -> second.peekNextStartedActivityForResult() != null);
        // A cancel with no data becomes result 2 with `err_code` -20.
        second.receiveResult(second.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-20, awaitResult(2).getInt("err_code"));
    }

    @Test
    public void refusalsReachTheGame() throws Exception {
        // A reset before any login is refused with code 4.
        assertEquals("false 4", resetQuick());
        UILessLoginActivity screen = open(() -> sdk.startLogin(game));
        // The request count is taken before the empty submit. Equal counts afterwards show the
        // empty-input check sent nothing.
        int sent = server.requests().size();
        submit(screen, R.id.lilith_sdk_login_button, "", "");
        assertEquals(PasswordLoginStrategy.ERR_EMPTY_INPUT, awaitResult(1).getInt("err_code"));
        assertEquals(sent, server.requests().size());
        submit(screen, R.id.lilith_sdk_login_button, "nobody@example.com", "pw");
        assertEquals(AccountRoutes.ERR_NO_USER, awaitResult(2).getInt("err_code"));
        // an integration absent from this build
        open(() -> sdk.startLogin(game, LoginType.TYPE_FACEBOOK_LOGIN));
        // Opening a login type this build lacks yields
        // `ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED` as result 3.
        assertEquals(ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED, awaitResult(3).getInt("err_code"));
        // a quick reset is only for guests
        account("dee@example.com", "pw");
        submit(screen, R.id.lilith_sdk_login_button, "dee@example.com", "pw");
        assertTrue(awaitResult(4).getBoolean("success"));
        // After a password login the reset is refused with code 5.
        assertEquals("false 5", resetQuick());
    }
}
