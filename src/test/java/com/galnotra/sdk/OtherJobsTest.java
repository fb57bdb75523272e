/*
 * Drives SDK jobs end to end under Robolectric against a local BackendServer: VIP state, device
 * score and its cache, the IPv6 lookup, account deletion, the guest heartbeat time-out and the
 * share-link QR picture. Before each test, start() starts a fresh server and publishes an
 * environment whose config points the VIP and IPv6 hosts at the loopback address and turns on one
 * switch. It then waits for the SDK to bind and init, and registers an observer that appends every
 * broadcast to events. Tests call SDK entry points, then poll with SdkHost.idleUntil, through
 * awaitEvent, requestsTo or a preference check, until the expected broadcast, stored value or
 * server request shows up; stop() shuts the server down.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.galnotra.sdk.base.model.MobileScoreInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.standin.Accounts;
import com.galnotra.standin.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** VIP, device score, IPv6, account deletion, the guest heartbeat and the share link, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {
    /**
     * Recreated before each test and stopped after it; its request log is how tests count and
     * inspect the calls the SDK made.
     */
    private BackendServer server;
    /** The broadcasts the game's observer got: [type, extras]. */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server = SdkHost.startServer();
        // vipApi and ipv6Url name the loopback host, so those requests also reach the local
        // server; the guest heartbeat test later expects its event 26 to report is_vietnam as
        // true, matching the switch set on the next line.
        JSONObject config = SdkHost.parkWayConfig().put("vipApi", "127.0.0.1").put("ipv6Url", "https://127.0.0.1");
        config.getJSONObject("switches").put("lilith_sdk_is_vietnam", true);
        server.putEnvironment(SdkHost.ENV, config, new JSONObject());
        SdkHost.awaitBound();
        // Every test depends on init answering "ok 10086"; 10086 is also the app_id and pool_id
        // that later requests are expected to carry.
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        LilithSDK.getInstance().addSDKObserver(new UpdateDispatcher() {
            @Override
            public void onUpdate(int type, Object[] args) {
                // Only args[0] is kept, and awaitEvent casts it to a Bundle, so the tests only
                // wait on broadcasts whose first argument is a Bundle.
                events.add(new Object[]{type, args[0]});
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A user logged in as LoginHandler leaves it: in the session, with its login detail, and event 1 sent. */
    static Accounts.Account login(BackendServer server, LoginType type) {
        // The account is created on the server first, so the session gets an appUid and token the
        // server accepts; callers can still change the returned account's fields (vip, vipGifts)
        // before the SDK asks for them.
        Accounts.Account account = server.accounts.create(type.getLoginType());
        User user = new User(account.appUid, account.token, type);
        UserSessionManager session = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        session.saveLoginUser(user);
        // The login detail repeats the user's uid and token; the heartbeat tests save only the
        // user and skip this detail.
        BindingRequest detail = new BindingRequest(user);
        detail.setUid(account.appUid);
        detail.setAccessToken(account.token);
        session.saveLoginDetail(detail);
        // Event 1 with success true is dispatched last, once the user and the detail are both
        // stored, and is what this helper uses to complete the login.
        SdkRuntime.getInstance().dispatchEvent(1, true, 1, new HashMap<String, String>(), new JSONObject());
        return account;
    }

    /**
     * Polls until any recorded event has the given type and returns the extras of the earliest
     * match. found is a one-slot array because the lambda can only write through an effectively
     * final holder. Events recorded earlier in the test still match, which is why tests clear
     * events before waiting on the same type again.
     */
    private Bundle awaitEvent(int type) {
        Object[] found = new Object[1];
        SdkHost.idleUntil(() -> {
            for (Object[] event : events) {
                if ((int) event[0] == type) {
                    found[0] = event[1];
                    return true;
                }
            }
            return false;
        });
        return (Bundle) found[0];
    }

    /**
     * Counts every request the server logged with exactly this path since the test began, not just
     * those made after some step.
     */
    private long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void vipRedPointFollowsTheServerAndOpenVipModeSwitchesTheClient() {
        // The account is changed after login; the values count because the server reads vip and
        // vipGifts when the refresh request arrives.
        Accounts.Account account = login(server, LoginType.TYPE_LILITH_LOGIN);
        account.vip = true;
        account.vipGifts = 3;
        // a role report refreshes the VIP state (broadcast 38 → request 317 → broadcast 37)
        LilithSDK.getInstance().reportRoleInfo(null, 1, new RoleInfo());
        // With 3 gifts on the server, broadcast 37 reports count 3.
        assertEquals(3, awaitEvent(37).getInt("count"));
        // The client flag is set here, while the server flag is the one the refresh left. Both
        // flags are read by reflection from the session's VipInfo.
        LilithSDK.getInstance().openVipMode(true);
        VipInfo vip = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getVipInfo();
        assertTrue(ReflectionHelpers.<Boolean>getField(vip, "serverEnableVip"));
        assertTrue(ReflectionHelpers.<Boolean>getField(vip, "clientEnableVip"));
    }

    @Test
    public void vipWithAStaleTokenIsTurnedOff() {
        Accounts.Account account = login(server, LoginType.TYPE_LILITH_LOGIN);
        account.vip = true;
        account.vipGifts = 2;
        // Refreshing the token on the server leaves the session holding the old one, so the VIP
        // refresh is refused. The test then expects count 0 despite 2 gifts, and serverEnableVip
        // off.
        server.accounts.refreshToken(account);
        LilithSDK.getInstance().reportRoleInfo(null, 1, new RoleInfo());
        assertEquals(0, awaitEvent(37).getInt("count"));
        VipInfo vip = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getVipInfo();
        assertFalse(ReflectionHelpers.<Boolean>getField(vip, "serverEnableVip"));
    }

    @Test
    public void mobileScoreIsFetchedThenServedFromTheDayLongCache() {
        LilithSDK.getInstance().getMobileScore();
        // Event 52 carries a serialized MobileScoreInfo; the first map in its list is the score,
        // whose level is expected to be "unknown".
        MobileScoreInfo info = (MobileScoreInfo) awaitEvent(52).getSerializable("mobile_score");
        Map<String, String> score = info.getMobileScoreList().get(0);
        assertEquals("unknown", score.get("level"));
        BackendServer.Request request = server.requests().stream().filter(r -> r.path.equals("/v2/api/sdk/device/score")).findFirst().get();
        assertEquals("10086", request.param("app_id"));
        // os_type is not passed by the caller, so its presence shows the shared request parameters
        // were added.
        assertNotNull("common parameters join the request", request.param("os_type"));

        // Cleared so the next awaitEvent cannot return the first call's broadcast.
        events.clear();
        LilithSDK.getInstance().getMobileScore();
        assertEquals(score, ((MobileScoreInfo) awaitEvent(52).getSerializable("mobile_score")).getMobileScoreList().get(0));
        // Still one request: the second answer came from the cache, and it equals the first.
        assertEquals(1, requestsTo("/v2/api/sdk/device/score"));

        // a cache time of 0 minutes asks the server again
        events.clear();
        LilithSDK.getInstance().getMobileScoreByDefineCachedTime(0);
        awaitEvent(52);
        // A count of 2 proves the refetch, and the broadcast is sent as before.
        assertEquals(2, requestsTo("/v2/api/sdk/device/score"));
    }

    @Test
    public void ipv6LookupStoresTheAddressTheServerSaw() {
        ((IPv6Helper) SdkRuntime.getInstance().getManager(ComponentFactory.IPV6_COMPONENT_ID)).queryIpv6();
        // Polls the "IPv6" preferences until ip_v6 is non-empty; the stored value must be the
        // IPv4-mapped form of the loopback client's address.
        SdkHost.idleUntil(() -> !SdkRuntime.getInstance().getPreferences("IPv6", 0).getString("ip_v6", "").isEmpty());
        assertEquals("::ffff:127.0.0.1", SdkRuntime.getInstance().getPreferences("IPv6", 0).getString("ip_v6", ""));
    }

    @Test
    public void deleteAccountRemovesItAtTheServerAndForgetsTheLastLogin() {
        Accounts.Account account = login(server, LoginType.TYPE_LILITH_LOGIN);
        android.content.SharedPreferences last = SdkRuntime.getInstance().getPreferences(
                com.galnotra.sdk.common.constant.Constants.SPConstants.SP_NAME_LAST_ACCOUNT, 0);
        // Seeds the last-login record with this uid, so its removal can show that the deletion
        // finished.
        last.edit().putString("last_login_ID", String.valueOf(account.appUid)).commit();
        LilithSDK.getInstance().delAccountDev();
        // The server check comes only after the SDK has dropped last_login_ID.
        SdkHost.idleUntil(() -> !last.contains("last_login_ID"));
        assertNull(server.accounts.find(account.appUid));
    }

    @Test
    public void deleteWithAStaleTokenKeepsTheAccount() {
        Accounts.Account account = login(server, LoginType.TYPE_LILITH_LOGIN);
        // The session now holds a token the server no longer accepts.
        server.accounts.refreshToken(account);
        android.content.SharedPreferences last = SdkRuntime.getInstance().getPreferences(
                com.galnotra.sdk.common.constant.Constants.SPConstants.SP_NAME_LAST_ACCOUNT, 0);
        last.edit().putString("last_login_ID", String.valueOf(account.appUid)).commit();
        LilithSDK.getInstance().delAccountDev();
        // There is no state change to wait for, so the test idles for a fixed second. It then
        // checks that exactly one delete request went out, the account survived and last_login_ID
        // was kept.
        long end = System.currentTimeMillis() + 1000;
        SdkHost.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, requestsTo("/v2/api/sdk/account/delete"));
        assertNotNull(server.accounts.find(account.appUid));
        assertTrue(last.contains("last_login_ID"));
    }

    @Test
    public void guestHeartbeatEndsInTheTimeOutDialog() {
        // reportOnCreate hands the SDK a live activity; the time-out dialog shows on it and the
        // later activity start is read from it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LilithSDK.getInstance().reportOnCreate(game);
        Accounts.Account guest = server.accounts.create(LoginType.TYPE_QUICK_LOGIN.getLoginType());
        // With one minute left, the test expects the first heartbeat to end the session: exactly
        // one heartbeat request before the dialog.
        guest.guestMinutesLeft = 1;
        UserSessionManager session = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        session.saveLoginUser(new User(guest.appUid, guest.token, LoginType.TYPE_QUICK_LOGIN));
        SdkRuntime.getInstance().dispatchEvent(1, true, 1, new HashMap<String, String>(), new JSONObject());

        // Event 26 must arrive, carrying is_vietnam true, before the dialog is looked for.
        assertTrue(awaitEvent(26).getBoolean("is_vietnam"));
        SdkHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, requestsTo("/v2/api/sdk/account/heartbeat"));
        // The game is reported resumed before the click; the activity that the click starts is
        // then read from this same game activity.
        LilithSDK.getInstance().reportResume(game);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the started activity is
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals("com.galnotra.sdk.special.uiless.UILessLoginActivity", next.getComponent().getClassName());
        // The click must open the UI-less login activity with ACTION_TYPE 3; 0 would mean the
        // extra was missing.
        assertEquals(3, next.getIntExtra("ACTION_TYPE", 0));
    }

    /** Only a guest has a play allowance: a password account's heartbeat brings no time-out. */
    @Test
    public void passwordAccountHeartbeatBringsNoTimeOut() {
        LilithSDK.getInstance().reportOnCreate(Robolectric.buildActivity(Activity.class).setup().get());
        Accounts.Account account = server.accounts.create(LoginType.TYPE_LILITH_LOGIN.getLoginType());
        // The same one-minute allowance as the guest test, so the only difference is the login
        // type.
        account.guestMinutesLeft = 1;
        ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).saveLoginUser(new User(account.appUid, account.token, LoginType.TYPE_LILITH_LOGIN));
        SdkRuntime.getInstance().dispatchEvent(1, true, 1, new HashMap<String, String>(), new JSONObject());
        // Waits for the first heartbeat, then idles one more second to give any time-out a chance
        // to show.
        SdkHost.idleUntil(() -> requestsTo("/v2/api/sdk/account/heartbeat") == 1);
        long end = System.currentTimeMillis() + 1000;
        SdkHost.idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(events.stream().anyMatch(e -> (int) e[0] == 26));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A guest's occasional failed beats, with a good one between, are no time-out. */
    @Test
    public void scatteredHeartbeatFailuresBringNoTimeOut() {
        LilithSDK.getInstance().reportOnCreate(Robolectric.buildActivity(Activity.class).setup().get());
        Accounts.Account guest = server.accounts.create(LoginType.TYPE_QUICK_LOGIN.getLoginType());
        ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).saveLoginUser(new User(guest.appUid, guest.token, LoginType.TYPE_QUICK_LOGIN));
        SdkRuntime.getInstance().dispatchEvent(1, true, 1, new HashMap<String, String>(), new JSONObject());
        SdkHost.idleUntil(() -> requestsTo("/v2/api/sdk/account/heartbeat") == 1);
        // Sends 2×MAX_FAILURES−1 heartbeat results as event 43, each failing with 10020013 except
        // the one at beat MAX_FAILURES. With a limit of 3, for example, beats 1 to 5 run: 1 and 2
        // fail, 3 succeeds, 4 and 5 fail. Each run of failures is one short of the limit.
        for (int beat = 1; beat < 2 * AbusePreventionManager.MAX_FAILURES; beat++) {
            boolean ok = beat == AbusePreventionManager.MAX_FAILURES;
            SdkRuntime.getInstance().dispatchEvent(43, ok, ok ? 0 : 10020013, new HashMap<String, String>(), new JSONObject());
        }
        // A fixed second of idling, since the expected outcome is that nothing happens.
        long end = System.currentTimeMillis() + 1000;
        SdkHost.idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(events.stream().anyMatch(e -> (int) e[0] == 26));
    }

    @Test
    public void shareLinkQrPictureIsSavedLocally() {
        // Event 25 must report success and give the path of a non-empty picture file saved on the
        // device.
        LilithSDK.getInstance().generateQRCode(16, 16);
        Bundle result = awaitEvent(25);
        assertTrue(result.getBoolean("success"));
        File picture = new File(result.getString("qrcode_inside_path"));
        assertTrue(picture.length() > 0);
        // The share-link request carries the app id 10086 as pool_id.
        assertEquals("10086", server.requests().stream().filter(r -> r.path.equals("/sharelink")).findFirst().get().param("pool_id"));
    }
}
