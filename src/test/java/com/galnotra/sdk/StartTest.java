/*
 * Exercises the SDK's start against the BackendServer, started before each test and stopped after
 * it, with SdkHost pointing the SDK's HTTP at it. The tests cover the application's start and
 * bind, the remote config's success, host failover and failure, and a config call made before the
 * bind. They also cover raw POST failures, the event bus's threading and short update forms, and
 * the anti-cheat's use of the saved role. Most tests first wait for the bind with
 * SdkHost.awaitBound, which drives the main looper in 50 ms steps for up to 20 s.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galnotra.sdk.core.HttpRequestHelper;
import com.galnotra.sdk.core.libcoreInterface.HttpCallbackListener;
import com.galnotra.standin.BackendServer;
import com.netease.htprotect.HTProtect;
import com.vellavia.engine.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The program's start, the remote config, the queue of calls made before the bind, the event bus. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each test gets its own server, so failNext counts and request logs don't carry over between
     * tests.
     */
    private BackendServer server;
    @Before
    public void startServer() throws Exception {
        server = SdkHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void applicationStartsBothProcessesAndConfigArrives() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SdkHost.awaitBound();
        // Once bound, the runtime of the SDK process must already be READY before any config is
        // asked for.
        assertEquals(SdkRuntime.TYPE_STATE_READY, SdkRuntime.getInstance().state);

        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        assertEquals("2001", LilithSDK.getInstance().getConfigParmsInfo().getGameId());
        // the remote switches join the SDK process's config
        assertTrue(SdkRuntime.getInstance().getConfigCopy().getBoolean("lilith_sdk_switcher_login_quick"));
        // Quick login counts as enabled because SdkHost.parkWayConfig sets its switch to true.
        assertTrue(DependencyManager.getInstance().isLoginTypeEnabled(com.galnotra.sdk.common.constant.LoginType.TYPE_QUICK_LOGIN));
    }

    @Test
    public void callMadeBeforeTheBindIsReplayedOnceBound() {
        // There is no awaitBound here, so the remote service is still null; initSDKConfig must be
        // held and replayed once the bind completes, which initConfig's looper loop lets happen.
        assertNull(LilithSDK.getInstance().getRemoteService());
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
    }

    @Test
    public void configFailsOverToTheNextHost() {
        SdkHost.awaitBound();
        // Only the first request fails, so the config has to come from another host, and at least
        // four requests are then expected to reach the server.
        server.failNext(1);
        assertEquals("ok 10086", SdkHost.initConfig(SdkHost.ENV));
        assertTrue(server.requests().size() >= 4);
    }

    @Test
    public void configFailureReachesTheCallback() {
        SdkHost.awaitBound();
        String result = SdkHost.initConfig("no_such_env");
        // the config or its report mapping is missing on every host (10002 or 10003, then the HTTP status)
        assertTrue(result, result.matches("fail 1000[23]404"));
    }

    /** A POST the server refuses reaches its listener as a failure with the HTTP status. */
    @Test
    public void refusedPostsReachTheirListeners() {
        // A synchronized list lets the polling test thread read what the listeners add.
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        HttpCallbackListener listener = new HttpCallbackListener() {
            @Override
            public void success(JSONObject response) {
                got.add("ok");
            }

            @Override
            public void fail(String errCode) {
                got.add(errCode);
            }
        };
        HttpRequestHelper.getInstance().postJson(RuntimeEnvironment.getApplication(), server.baseUrl() + "/no/such/path", new HashMap<String, Object>(), listener);
        HttpRequestHelper.getInstance().postWithBearer(RuntimeEnvironment.getApplication(), server.baseUrl() + "/no/such/path", "t1", listener);
        SdkHost.idleUntil(() -> got.size() == 2);
        // Both postJson and postWithBearer report the refused POST as a failure whose string is
        // the status "404", and neither calls success.
        assertEquals(Arrays.asList("404", "404"), got);
    }

    @Test
    public void eventBusDeliversOnTheThreadAsked() throws Exception {
        SdkHost.awaitBound();
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        UpdateDispatcher sync = new UpdateDispatcher() {
            @Override
            public void onUpdate(int cmd, Object[] args) {
                threads.add(Thread.currentThread());
            }
        };
        UpdateDispatcher onMain = new UpdateDispatcher() {
            @Override
            public void onUpdate(int cmd, Object[] args) {
                threads.add(Looper.getMainLooper().getThread());
                assertSame(Looper.getMainLooper(), Looper.myLooper());
            }
        };
        SdkRuntime.getInstance().registerListenerOnType(sync, UpdateDispatcher.TYPE_CURRENT_THREAD_SYNC);
        // The same listener is registered twice, and the single entry after dispatch shows it is
        // called only once.
        SdkRuntime.getInstance().registerListenerOnType(sync, UpdateDispatcher.TYPE_CURRENT_THREAD_SYNC);
        // registerListener without a type gives main-thread delivery, which onMain checks with
        // assertSame on the current looper.
        SdkRuntime.getInstance().registerListener(onMain);
        // Dispatching from a new thread separates the two modes: the synchronous listener runs on
        // that thread at once, while the main-thread one waits for the looper.
        Thread sender = new Thread(() -> SdkRuntime.getInstance().dispatchEvent(7, "x"));
        sender.start();
        sender.join();
        // the synchronous listener ran once on the sender's thread; the main-thread one waits for the looper
        assertEquals(1, threads.size());
        assertSame(sender, threads.get(0));
        SdkHost.idleUntil(() -> threads.size() == 2);
        assertEquals(2, threads.size());
    }

    /** A success update without its JSON, and a 601 update of one string, reach their hooks. */
    @Test
    public void shortUpdatesReachTheirHooks() {
        SdkHost.awaitBound();
        final List<String> heard = new ArrayList<>();
        SdkRuntime.getInstance().registerListenerOnType(new ResponseEventHandler() {
            @Override
            public void onResponse(JSONObject jData) {
                heard.add("319 " + jData);
            }
        }, UpdateDispatcher.TYPE_CURRENT_THREAD_SYNC);
        SdkRuntime.getInstance().registerListenerOnType(new ServerEventHandler() {
            @Override
            public void onJsonEvent(int type, JSONObject jo) {
                heard.add(type + " " + jo);
            }

            @Override
            public void onTextEvent(int type, String code) {
                heard.add(type + " " + code);
            }
        }, UpdateDispatcher.TYPE_CURRENT_THREAD_SYNC);
        // 319 and 600 are sent with a flag, an empty map and 0 but no JSON, so their hooks get a
        // null JSON; 601 with one string reaches onTextEvent as "c1".
        SdkRuntime.getInstance().dispatchEvent(319, true, new HashMap<String, String>(), 0);
        SdkRuntime.getInstance().dispatchEvent(600, true, new HashMap<String, String>(), 0);
        SdkRuntime.getInstance().dispatchEvent(601, "c1");
        assertEquals("[319 null, 600 null, 601 c1]", heard.toString());
    }

    /** The engine saves the role, then starts the anti-cheat, which the shipped marker asset lets run: it gets the role. */
    @Test
    public void antiCheatGetsTheSavedRole() {
        // The saved JSON carries roleid "r9", which initNeteasyDefence is expected to pass to the
        // anti-cheat as its role id.
        MyApplication.setSaveInfo("{\"roleid\":\"r9\",\"rolename\":\"Neo\",\"roleaccount\":\"a1\",\"roleserver\":\"s1\",\"gamejson\":\"{}\"}");
        ((MyApplication) RuntimeEnvironment.getApplication()).initNeteasyDefence();
        assertNotNull(HTProtect.appId);
        assertEquals("r9", HTProtect.roleId);
    }

    @Test
    public void antiCheatGetsSavedTextThatIsNotARoleAsAnError() {
        MyApplication.setSaveInfo("level 3");
        ((MyApplication) RuntimeEnvironment.getApplication()).initNeteasyDefence();
        // Saved text that does not parse as a role reaches the role id as "svError", the text and
        // a newline.
        assertEquals("svErrorlevel 3\n", HTProtect.roleId);
    }
}
