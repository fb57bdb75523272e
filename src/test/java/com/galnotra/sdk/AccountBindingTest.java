/*
 * Drives account binding, verification codes, captcha, identity and role reporting through the SDK
 * facade and runtime handlers against a `BackendServer` started per test. Results are checked both
 * on the server's account records and on the local session. Setup records every update as [type,
 * args...], with game-side observer updates going into `observed` and runtime listener updates
 * into `events`. Tests then call `await` to take the first record of a type. `login()` puts a
 * quick-login account on the server and into the session, which bind calls need first. `Answer`
 * collects callback replies one call at a time.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.ThirdSocialUserInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.standin.Accounts;
import com.galnotra.standin.BackendServer;
import com.galnotra.standin.BindingRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Account binding, verification codes, association, captcha, identity, third-party and role info. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {
    /**
     * Started in `start` and stopped in `stop`, so each test sees only the accounts and sent codes
     * it created itself.
     */
    private BackendServer server;
    /** What the game's SDK observers got: [type, args...]. */
    private final List<Object[]> observed = new CopyOnWriteArrayList<>();
    /** The SDK process's events: [event, args...]. */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // The server is started before `initConfig`. The "ok 10086" reply is a precondition for
        // every test.
        server = SdkHost.startServer();
        SdkHost.awaitBound();
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        // Listeners are added only after config, so records come from the test body. Updates may
        // arrive on any thread; the copy-on-write lists take concurrent adds while a test
        // iterates.
        LilithSDK.getInstance().addSDKObserver(new UpdateDispatcher() {
            @Override
            public void onUpdate(int type, Object[] args) {
                observed.add(prepend(type, args));
            }
        });
        SdkRuntime.getInstance().registerListener(new UpdateDispatcher() {
            @Override
            public void onUpdate(int type, Object[] args) {
                events.add(prepend(type, args));
            }
        });
    }

    @After
    public void stop() {
        // Stops this test's server so the next test starts from an empty one.
        server.stop();
    }

    /**
     * Puts the type before the args. For example, type 6 with args [b] gives [6, b], and null args
     * give just [6].
     */
    private static Object[] prepend(int type, Object[] args) {
        Object[] all = new Object[(args != null ? args.length : 0) + 1];
        all[0] = type;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }

    /** A quick-login user put into the session as the login leaves it. */
    private Accounts.Account login() {
        // The account exists on the server with the quick-login type's code and its own uid and
        // token.
        Accounts.Account account = server.accounts.create(LoginType.TYPE_QUICK_LOGIN.getLoginType());
        // The session user carries the account's real token so bind calls are accepted. Tests
        // later save a "stale" token the same way to get a refusal.
        session().saveLoginUser(new User(account.appUid, account.token, LoginType.TYPE_QUICK_LOGIN));
        return account;
    }

    private static UserSessionManager session() {
        return (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
    }

    /**
     * Hands `idleUntil` a predicate that scans the list for the first record whose type matches.
     * The match is removed, so a second `await` for the same type waits for a new record. Returns
     * null if `idleUntil` returned with no match.
     */
    private static Object[] await(List<Object[]> list, int type) {
        Object[][] found = new Object[1][];
        SdkHost.idleUntil(() -> {
            for (Object[] item : list) {
                if ((int) item[0] == type) {
                    found[0] = item;
                    // Removing during the loop is allowed because a `CopyOnWriteArrayList`
                    // iterator works on a snapshot.
                    list.remove(item);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The answer of a facade call with an SDKRemoteCallback: {success, code, data}. */
    private static class Answer extends SDKRemoteCallback {
        /**
         * Volatile because the callback writes it on another thread while the test thread polls
         * it.
         */
        volatile Object[] result;

        @Override
        public void onResult(boolean success, int code, Bundle data) {
            result = new Object[]{success, code, data};
        }

        Object[] await() {
            SdkHost.idleUntil(() -> result != null);
            Object[] r = result;
            // Cleared so the same `Answer` can be reused and the next `await` waits for the next
            // reply.
            result = null;
            return r;
        }
    }

    @Test
    public void bindLoginBindsTheTypeToTheAccount() {
        // The first `bindLogin` uses the valid token. The server records type 1 as bound, and the
        // session switches its login type while keeping the uid.
        Accounts.Account account = login();
        LilithSDK.getInstance().bindLogin(null, LoginType.TYPE_LILITH_LOGIN);
        Bundle result = (Bundle) await(observed, 6)[1];
        assertTrue(result.getBoolean("success"));
        assertTrue(account.boundTypes.contains(1));
        assertEquals(LoginType.TYPE_LILITH_LOGIN, session().getUser().getLoginType());
        assertEquals(account.appUid, session().getLoginDetail().getUid());

        // The same uid with token "stale" makes the server refuse with `ERR_TOKEN`, delivered as
        // "code" in the type-6 bundle.
        session().saveLoginUser(new User(account.appUid, "stale", LoginType.TYPE_QUICK_LOGIN));
        LilithSDK.getInstance().bindLogin(null, LoginType.TYPE_LILITH_LOGIN);
        result = (Bundle) await(observed, 6)[1];
        assertFalse(result.getBoolean("success"));
        assertEquals(BindingRoutes.ERR_TOKEN, result.getInt("code"));
    }

    @Test
    public void bindLoginWithoutUserFails() {
        // No `login()` here, so the session holds no user and the bind fails with code 10020013.
        LilithSDK.getInstance().bindLogin(null, LoginType.TYPE_LILITH_LOGIN);
        Bundle result = (Bundle) await(observed, 6)[1];
        assertFalse(result.getBoolean("success"));
        assertEquals(10020013, result.getInt("code"));
    }

    @Test
    public void bindPlayerAccountSetsNameAndPassword() {
        Accounts.Account account = login();
        AccountBindHandler bind = (AccountBindHandler) SdkRuntime.getInstance().getHandler(AccountBindHandler.HANDLER_ID);
        bind.bindLilithAccount("neo", "secret", null);
        // Record type 3 holds the result flag at index 1 and, on refusal, the error code at index
        // 2.
        assertEquals(true, await(events, 3)[1]);
        assertEquals("neo", account.name);
        // The server stores the hash of the password with "PassHandler" appended. This pins the
        // exact salting the client sends.
        assertEquals(HashUtil.hash("secret" + "PassHandler"), account.passHash);
        // The bound uid is also written as "last_login_ID" in the last-account preferences. The
        // default of 0 makes a missing entry fail.
        assertEquals(account.appUid, SdkRuntime.getInstance().getPreferences(
                com.galnotra.sdk.common.constant.Constants.SPConstants.SP_NAME_LAST_ACCOUNT, 0).getLong("last_login_ID", 0));

        // An empty name is refused with code 10021002, the same code an empty email verify code
        // gets below.
        bind.bindLilithAccount("", "secret", null);
        assertEquals(10021002, await(events, 3)[2]);

        // A second account already holds the name "taken", so binding that name is refused with
        // `ERR_EXISTS`.
        Accounts.Account other = server.accounts.create(0);
        other.name = "taken";
        bind.bindLilithAccount("taken", "secret", null);
        Object[] refused = await(events, 3);
        assertEquals(false, refused[1]);
        assertEquals(BindingRoutes.ERR_EXISTS, refused[2]);
    }

    @Test
    public void thirdPartyBindingIsListedInThirdPartyInfo() {
        Accounts.Account account = login();
        AccountBindHandler bind = (AccountBindHandler) SdkRuntime.getInstance().getHandler(AccountBindHandler.HANDLER_ID);
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("open_id", "fb-1");
        params.put("name", "Neo");
        params.put("app_uid", String.valueOf(account.appUid));
        params.put("app_token", account.token);
        bind.bindThirdPartyAccount(params, null);
        assertEquals(true, await(events, 11)[1]);
        assertTrue(session().getUser().userInfo.getBoundInfoMap().containsKey(LoginType.TYPE_FACEBOOK_LOGIN));

        LilithSDK.getInstance().queryThirdPartUserInfo();
        Bundle extras = (Bundle) await(observed, 53)[1];
        assertTrue(extras.getBoolean("success"));
        // The default -9 makes a missing "code" key fail instead of reading as 0.
        assertEquals(0, extras.getInt("code", -9));
        List<ThirdSocialUserInfo> list = (List<ThirdSocialUserInfo>) extras.getSerializable("third_userinfo_list");
        // Exactly one entry, the binding just added.
        assertEquals(1, list.size());

        // With a stale session token the query reports success false and code -1.
        session().saveLoginUser(new User(account.appUid, "stale", LoginType.TYPE_QUICK_LOGIN));
        LilithSDK.getInstance().queryThirdPartUserInfo();
        extras = (Bundle) await(observed, 53)[1];
        assertFalse(extras.getBoolean("success"));
        assertEquals(-1, extras.getInt("code"));
    }

    @Test
    public void addBoundLoginType() {
        Accounts.Account account = login();
        Map<String, String> params = new HashMap<>();
        // Type "9" adds a bound type without a third-party id. The result arrives as runtime
        // record 312.
        params.put("type", "9");
        params.put("app_uid", String.valueOf(account.appUid));
        params.put("app_token", account.token);
        ((AccountBindHandler) SdkRuntime.getInstance().getHandler(AccountBindHandler.HANDLER_ID)).addBoundLoginType(params, null);
        assertEquals(true, await(events, 312)[1]);
        assertTrue(session().getUser().userInfo.getBoundInfoMap().containsKey(LoginType.TYPE_GOOGLE_LOGIN));
    }

    /** A recycled account row shows the arrow, the label and the enabled state of the account it now holds. */
    @Test
    public void recycledAccountRowFollowsItsAccount() {
        login();
        ArrayList<LoginAccount> accounts = new ArrayList<>();
        accounts.add(new LoginAccount(LoginType.TYPE_QUICK_LOGIN.getLoginType(), "quick", "t", "Guest", null, null, null, true));
        accounts.add(new LoginAccount(LoginType.TYPE_GOOGLE_LOGIN.getLoginType(), "google", "t", "Google", null, null, null, false));
        AccountInfoAdapter adapter = new AccountInfoAdapter(Robolectric.buildActivity(Activity.class).setup().get(), accounts);
        View row = adapter.getView(0, null, null);
        assertFalse(row.isEnabled());
        // The row from position 0 is reused for position 1 and then back for 0. Each rebind must
        // reset the enabled state and visibility instead of keeping the previous position's.
        adapter.getView(1, row, null);
        assertTrue(row.isEnabled());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lilith_sdk_account_item_go).getVisibility());
        adapter.getView(0, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lilith_sdk_account_item_nickname).getVisibility());
    }

    @Test
    public void phoneCodeAssociatesThePhoneAndGivesAnSmsToken() {
        Accounts.Account account = login();
        Answer answer = new Answer();
        LilithSDK.getInstance().sendAssociatePhoneNumberVerifyCode("13800000001", answer);
        assertEquals(true, answer.await()[0]);
        // The code the server sent is read from its `sentCodes` map, keyed by phone number.
        String code = server.accounts.sentCodes.get("13800000001");
        assertNotNull(code);

        // Picks a code sure to differ from the sent one: if "000000" was sent it tries "111111",
        // otherwise "000000". The server then refuses with `ERR_CODE`.
        LilithSDK.getInstance().associatePhoneNumber("13800000001", "000000".equals(code) ? "111111" : "000000", answer);
        Object[] refused = answer.await();
        assertEquals(false, refused[0]);
        assertEquals(BindingRoutes.ERR_CODE, refused[1]);
        LilithSDK.getInstance().associatePhoneNumber("13800000001", code, answer);
        assertEquals(true, answer.await()[0]);
        assertEquals("13800000001", account.phone);

        // A fresh code is requested and read from `sentCodes` just before `requestSmsToken` uses
        // it.
        LilithSDK.getInstance().sendAssociatePhoneNumberVerifyCode("13800000001", answer);
        answer.await();
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("code", server.accounts.sentCodes.get("13800000001"));
        ((AccountBindHandler) SdkRuntime.getInstance().getHandler(AccountBindHandler.HANDLER_ID)).requestSmsToken(params);
        // Record 318 holds true and a non-empty token string.
        Object[] token = await(events, 318);
        assertEquals(true, token[1]);
        assertFalse(((String) token[2]).isEmpty());
    }

    @Test
    public void emailAssociationBindingAndDissociation() {
        Accounts.Account account = login();
        Answer answer = new Answer();
        LilithSDK.getInstance().sendAssociateEmailVerifyCode("neo@example.com", answer);
        assertEquals(true, answer.await()[0]);
        LilithSDK.getInstance().associateEmail("neo@example.com", server.accounts.sentCodes.get("neo@example.com"), answer);
        assertEquals(true, answer.await()[0]);
        assertEquals("neo@example.com", account.email);

        // Dissociation clears the server's email. A second dissociation of the same address finds
        // nothing and is refused with `ERR_NOT_FOUND`.
        LilithSDK.getInstance().dissociateEmail("neo@example.com", answer);
        assertEquals(true, answer.await()[0]);
        assertNull(account.email);
        LilithSDK.getInstance().dissociateEmail("neo@example.com", answer);
        assertEquals(BindingRoutes.ERR_NOT_FOUND, answer.await()[1]);

        LilithSDK.getInstance().associateEmail("neo@example.com", "", answer);
        assertEquals(10021002, answer.await()[1]);

        LilithSDK.getInstance().sendAssociateEmailVerifyCode("neo@example.com", answer);
        answer.await();
        // The screen-less `startBindEmail` path reports through the observer as type 12. It
        // updates both the server account and the session's bind email.
        LilithSDK.getInstance().startBindEmail(null, "neo@example.com", server.accounts.sentCodes.get("neo@example.com"));
        Bundle bound = (Bundle) await(observed, 12)[1];
        assertTrue(bound.getBoolean("success"));
        assertEquals("neo@example.com", account.email);
        assertEquals("neo@example.com", session().getUser().userInfo.getBindEmail());
    }

    @Test
    public void captchaTicketIsCheckedOnce() {
        login();
        Bundle ticket = new Bundle();
        ticket.putString("ticket", "t-1");
        ticket.putString("randstr", "r-1");
        // The first check with this ticket passes. The record echoes the ticket at index 2 and the
        // "f" argument at index 3.
        LoginManager.getInstance().startVerifyService(null, "login", "ext", null, "f", true, ticket);
        Object[] verified = await(observed, LoginManager.EVENT_VERIFY_RESULT);
        assertEquals(true, verified[1]);
        assertEquals("t-1", verified[2]);
        assertEquals("f", verified[3]);

        // Sending the same ticket again is refused, so a ticket passes once. The facade call with
        // no ticket bundle is refused too.
        LoginManager.getInstance().startVerifyService(null, "login", "ext", null, "f", true, ticket);
        assertEquals(false, await(observed, LoginManager.EVENT_VERIFY_RESULT)[1]);
        LilithSDK.getInstance().startVerifyService(null, "login", "ext", null, "f");
        assertEquals(false, await(observed, LoginManager.EVENT_VERIFY_RESULT)[1]);
    }

    @Test
    public void identityIsVerifiedOnTheRealNameScreen() {
        IdentityVerifier identity = (IdentityVerifier) SdkRuntime.getInstance().getHandler(IdentityVerifier.HANDLER_ID);
        // Before any login, both query (323) and verify (300) report code 10020013 at index 2.
        identity.queryIdentity();
        assertEquals(10020013, await(events, 323)[2]);
        identity.verifyIdentity("Neo", "110101199001011234");
        assertEquals(10020013, await(events, 300)[2]);

        Accounts.Account account = login();
        LilithSDK.getInstance().startIdCertification(Robolectric.buildActivity(Activity.class).setup().get());
        // The activity started by `startIdCertification` is launched so its fields can be driven.
        Activity screen = SdkHost.launch(SdkHost.startedActivity());
        EditText idNumber = screen.findViewById(R.id.lilith_sdk_real_name_id);
        TextView tip = screen.findViewById(R.id.lilith_sdk_real_name_tip);
        ((EditText) screen.findViewById(R.id.lilith_sdk_real_name_name)).setText("Neo");
        idNumber.setText("not-an-id");
        screen.findViewById(R.id.lilith_sdk_real_name_confirm).performClick();
        SdkHost.idleUntil(() -> tip.getText().length() > 0);
        // A malformed id number leaves the screen open and sets the tip to the
        // `lilith_sdk_real_name_face` string formatted with 2.
        assertEquals(screen.getString(R.string.lilith_sdk_real_name_face, 2), tip.getText().toString());

        idNumber.setText("110101199001011234");
        screen.findViewById(R.id.lilith_sdk_real_name_confirm).performClick();
        // A valid id number makes the screen finish. The id then sits on the server account and
        // the session user counts as identified.
        SdkHost.idleUntil(screen::isFinishing);
        assertEquals("110101199001011234", account.identityCode);
        assertTrue(session().getUser().userInfo.isIdentified());
        // the user is saved: the game hears broadcast 45 with the flag, and the stored flags keep it
        SdkHost.idleUntil(() -> observed.stream().anyMatch(o -> (int) o[0] == 45 && ((Bundle) o[1]).getBoolean("isIdentified")));
        assertTrue(screen.getSharedPreferences("com.galnotra.lilithsdk.user_bind_info", 0).getBoolean("isIdentified", false));

        // After identification, record 323 reports true at index 1 and true at index 3.
        identity.queryIdentity();
        Object[] query = await(events, 323);
        assertEquals(true, query[1]);
        assertEquals(true, query[3]);
    }

    @Test
    public void roleInfoReachesSessionAndObservers() {
        login();
        RoleInfo role = new RoleInfo();
        role.roleId = "r-7";
        LilithSDK.getInstance().reportRoleInfo(null, 1, role);
        // The session is checked only after a type-38 record has reached the game's observer.
        await(observed, 38);
        assertEquals("r-7", session().getRoleInfo().getRoleId());
    }
}
