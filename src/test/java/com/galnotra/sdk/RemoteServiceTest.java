/*
 * Checks that calls made on RemoteService's Binder proxy reach the stub side as the matching
 * method with equal arguments, and that return values and callbacks come back the same way. A
 * Recorder subclass of the stub base receives every call: each overridden method funnels into
 * call, which stores the method name and arguments and hands back whatever result the test set
 * beforehand. Each test therefore sets stub.result before any call that returns something, makes
 * the call on the proxy, then inspects stub.name and stub.args.
 */
package com.galnotra.sdk;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Calls made through RemoteService's proxy travel as Binder transactions and reach the stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteServiceTest {

    /**
     * JUnit builds a new RemoteServiceTest for each test method, so this Recorder and its name,
     * args and result never carry over between tests.
     */
    private final Recorder stub = new Recorder();
    /** Built directly on the stub's binder, so every call goes through transact and onTransact. */
    private final RemoteService proxy = new RemoteService.RemoteStubBase.RemoteServiceProxy(stub);

    @Test
    public void bundlesTravelBothWays() throws RemoteException {
        Bundle in = new Bundle();
        in.putString("intent", "main");
        proxy.onActivityCreate(in);
        assertEquals("onActivityCreate", stub.name);
        Bundle got = (Bundle) stub.args[0];
        // The proxy parcels the Bundle and the stub reads a new one out of the transaction, so the
        // received Bundle is a different object that still carries the same key and value.
        assertNotSame(in, got);
        assertEquals("main", got.getString("intent"));

        // A null Bundle must arrive as null rather than as an empty Bundle, and the int keeps its
        // position, so args comes back as [3, null].
        proxy.updateRoleInfo(3, null);
        assertEquals(Arrays.asList(3, null), Arrays.asList(stub.args));

        Bundle out = new Bundle();
        out.putString("User", "u1");
        // Recorder.call returns result, so setting it before the call decides what the stub writes
        // into the reply; here the proxy reads back a Bundle whose User entry is u1.
        stub.result = out;
        assertEquals("u1", proxy.getUserBundle().getString("User"));
        // Cleared so the next call returns null, which must come back as null and not as an empty
        // Bundle.
        stub.result = null;
        assertNull(proxy.getUserInfoBundle());
    }

    @Test
    public void mixedArgumentsKeepTheirOrderAndTypes() throws RemoteException {
        proxy.reportPurchase(5, "order", "sku", "USD", 1.5, new String[]{"a", "b"});
        assertEquals("reportPurchase", stub.name);
        // Only the first five arguments go through list equality, because a String[] equals only
        // itself; the sixth is compared element by element on the next line.
        assertEquals(Arrays.asList(5, "order", "sku", "USD", 1.5), Arrays.asList(stub.args).subList(0, 5));
        assertArrayEquals(new String[]{"a", "b"}, (String[]) stub.args[5]);

        // A Map argument must arrive as a map equal by contents to the one sent, here the single
        // entry k=v, in the fourth position.
        Map<String, String> map = new HashMap<>();
        map.put("k", "v");
        proxy.reportAccountTrace("act", "cat", "ev", map);
        assertEquals(map, stub.args[3]);

        proxy.reportEndLogin(2, "act", "cat", true);
        // The trailing boolean arrives boxed as Boolean true at index 3.
        assertEquals(true, stub.args[3]);
        proxy.reportCrash(7L, "main", null);
        // 7L is a Long, and Long 7 does not equal Integer 7, so this comparison also checks that
        // the long was not narrowed on the way; the null Bundle again arrives as null.
        assertEquals(Arrays.asList(7L, "main", null), Arrays.asList(stub.args));

        // Return values travel back through the reply: a list of two strings comes back equal
        // element by element.
        stub.result = new ArrayList<>(Arrays.asList("t1", "t2"));
        assertEquals(Arrays.asList("t1", "t2"), proxy.getUnHandledTransactions());
        // Must be set before hasSession: Recorder unboxes the result to boolean, so a null left
        // here would throw NullPointerException inside the stub.
        stub.result = true;
        assertTrue(proxy.hasSession());
        // A String return comes back unchanged, leading ampersand included.
        stub.result = "&app_id=1";
        assertEquals("&app_id=1", proxy.buildQueryParams());
    }

    @Test
    public void callbackIsAnsweredBack() throws RemoteException {
        // Filled only by the callback's onResult, so its contents prove that the answer came back.
        final List<Object> answer = new ArrayList<>();
        RemoteCallback callback = new RemoteCallback.RemoteCallbackStub() {
            @Override
            public void onResult(boolean isSuccess, int code, Bundle data) {
                // Reads restAmount from the Bundle, so an answer with null data would throw here;
                // the test always sends one.
                answer.addAll(Arrays.asList(isSuccess, code, data.getString("restAmount")));
            }
        };
        // The callback travels as the third argument, after the spent amount and the context
        // string.
        proxy.payWithLilithPoints(10, "ctx", callback);
        assertEquals(Arrays.asList(10, "ctx"), Arrays.asList(stub.args).subList(0, 2));
        // The stub answers by calling onResult on the RemoteCallback it received as args[2];
        // answer fills only if that call reaches the anonymous stub above with true, 0 and
        // restAmount 90.
        Bundle result = new Bundle();
        result.putString("restAmount", "90");
        ((RemoteCallback) stub.args[2]).onResult(true, 0, result);
        assertEquals(Arrays.asList(true, 0, "90"), answer);
    }

    /** Records the last call and answers with result. */
    static class Recorder extends RemoteService.RemoteStubBase {
        /**
         * Name of the last method called; overwritten by every call.
         */
        String name;
        /**
         * Arguments of the last call, as the varargs array passed to call; empty for methods
         * without parameters.
         */
        Object[] args;
        /**
         * Handed back unchanged by the next call; overrides with a return type cast it, so it must
         * match that type, and primitive returns also need it non-null.
         */
        Object result;

        /**
         * Shared by every override below: records the call and returns result without looking at
         * the method name, so one result serves whichever method runs next.
         */
        Object call(String method, Object... values) {
            name = method;
            args = values;
            return result;
        }

    /**
     * Every override passes its parameters to call in declaration order, which is what lines
     * args[i] up with the i-th parameter in the tests.
     */
    @Override public void onResume(Bundle bundle) { call("onResume", bundle); }
    @Override public void onPause(Bundle bundle) { call("onPause", bundle); }
    @Override public void onStop(Bundle bundle) { call("onStop", bundle); }
    @Override public void reportOnNewIntent(Bundle bundle) { call("reportOnNewIntent", bundle); }
    @Override public void reportStart(Bundle bundle) { call("reportStart", bundle); }
    @Override public void initAdjust() { call("initAdjust"); }
    @Override public void onActivityCreate(Bundle bundle) { call("onActivityCreate", bundle); }
    @Override public void reportInit() { call("reportInit"); }
    @Override public void applyConfig(Bundle bundle) { call("applyConfig", bundle); }
    @Override public void reportPrePay() { call("reportPrePay"); }
    @Override public void reportPaySuccess() { call("reportPaySuccess"); }
    @Override public void reportPayFailed() { call("reportPayFailed"); }
    @Override public void reportGetVersion() { call("reportGetVersion"); }
    @Override public void setAudit(boolean audit) { call("setAudit", audit); }
    @Override public void clearLastAccount() { call("clearLastAccount"); }
    @Override public void getMobileScore() { call("getMobileScore"); }
    /**
     * Raw List cast of result; the test sets an ArrayList before calling.
     */
    @Override public List getUnHandledTransactions() { return (List) call("getUnHandledTransactions"); }
    @Override public boolean hasSession() { return (Boolean) call("hasSession"); }
    @Override public void logEvent(int module, String tag, String message) { call("logEvent", module, tag, message); }
    @Override public void logToServer(String tag, String needServerLogParam, Map errInfo) { call("logToServer", tag, needServerLogParam, errInfo); }
    @Override public void getMobileScoreByCachedTime(int expireTime) { call("getMobileScoreByCachedTime", expireTime); }
    @Override public boolean isFeatureEnabled() { return (Boolean) call("isFeatureEnabled"); }
    @Override public void setGoodInfo(String goodId, boolean needFullUserInfo, String notifyUrl) { call("setGoodInfo", goodId, needFullUserInfo, notifyUrl); }
    @Override public void refreshUnHandledPurchase() { call("refreshUnHandledPurchase"); }
    @Override public void initParkWayConfig(String config) { call("initParkWayConfig", config); }
    @Override public void updateRoleInfo(int type, Bundle data) { call("updateRoleInfo", type, data); }
    @Override public void reportBeginLogin(int type, String loginId) { call("reportBeginLogin", type, loginId); }
    /**
     * totalAmount is boxed to Double here, which is why the test can compare it with 1.5 inside a
     * list.
     */
    @Override public void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) { call("reportPurchase", channelNo, gameOrderNum, productId, currency, totalAmount, extra); }
    @Override public void reportGameDebugLog(int type, String action, String category, int count) { call("reportGameDebugLog", type, action, category, count); }
    @Override public void reportEndLogin(int type, String source, String loginId, boolean success) { call("reportEndLogin", type, source, loginId, success); }
    @Override public void reportEventStrings(String action, String category, String[] eventDetail) { call("reportEventStrings", action, category, eventDetail); }
    @Override public void reportAccountTrace(String type, String traceStage, String traceData, Map map) { call("reportAccountTrace", type, traceStage, traceData, map); }
    @Override public void reportTraceLog(String eventName, int type, String eventData) { call("reportTraceLog", eventName, type, eventData); }
    @Override public void reportEventArray(int type, String category, String event, String[] eventItem) { call("reportEventArray", type, category, event, eventItem); }
    @Override public void reportRevenue(String eventName, String displayName, String currencyType, double revenue, String[] params) { call("reportRevenue", eventName, displayName, currencyType, revenue, params); }
    @Override public void reportDownload(String url, int fileSize, String path, String timeCost, boolean success) { call("reportDownload", url, fileSize, path, timeCost, success); }
    @Override public void setVipEnabled(boolean flag) { call("setVipEnabled", flag); }
    @Override public void setActivityFlag(int flag) { call("setActivityFlag", flag); }
    @Override public void setNotifyUrl(String notifyUrl) { call("setNotifyUrl", notifyUrl); }
    @Override public void generateQrCode(int width, int height) { call("generateQrCode", width, height); }
    @Override public void deleteAccount() { call("deleteAccount"); }
    @Override public void queryThirdPartUserInfo() { call("queryThirdPartUserInfo"); }
    /**
     * The callback is kept as args[2] so the test can answer through it afterwards.
     */
    @Override public void payWithLilithPoints(int spent, String context, RemoteCallback callback) { call("payWithLilithPoints", spent, context, callback); }
    @Override public void resetQuickLogin(RemoteCallback callback) { call("resetQuickLogin", callback); }
    @Override public boolean isNewRegistration() { return (Boolean) call("isNewRegistration"); }
    @Override public boolean isStandalone() { return (Boolean) call("isStandalone"); }
    @Override public Bundle getUserInfoBundle() { return (Bundle) call("getUserInfoBundle"); }
    @Override public void reportCrash(long timeStamp, String tag, Bundle bundle) { call("reportCrash", timeStamp, tag, bundle); }
    @Override public void startNetworkDiagnose(String config, String failedReason) { call("startNetworkDiagnose", config, failedReason); }
    @Override public void killProcessDelayed(long time) { call("killProcessDelayed", time); }
    @Override public void setLocale(String language, String country) { call("setLocale", language, country); }
    @Override public void setLoginBgResId(int imgResId) { call("setLoginBgResId", imgResId); }
    @Override public Bundle getUserBundle() { return (Bundle) call("getUserBundle"); }
    @Override public String buildQueryParams() { return (String) call("buildQueryParams"); }
    @Override public void invokeBundleCall(Bundle bundle, RemoteCallback callback) { call("invokeBundleCall", bundle, callback); }
    @Override public void invokeResultCall(RemoteCallback callback) { call("invokeResultCall", callback); }
    @Override public void invokeStringCall(String method, RemoteCallback callback) { call("invokeStringCall", method, callback); }
    @Override public void invokeRemoteCall(RemoteCallback callback) { call("invokeRemoteCall", callback); }
    @Override public void invokeStringIntCall(String method, int code, RemoteCallback callback) { call("invokeStringIntCall", method, code, callback); }
    @Override public void invokeStringIntStringCall(String method, String codeAsString, int code, RemoteCallback callback) { call("invokeStringIntStringCall", method, codeAsString, code, callback); }
    @Override public void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) { call("invokeStringArrayCall", method, args, callback); }
    @Override public void consumeGoods(String[] skus, String[] tokens) { call("consumeGoods", skus, tokens); }
    @Override public boolean isSupported(String method) { return (Boolean) call("isSupported", method); }
    /**
     * Returns result cast to String; a null result passes through as null.
     */
    @Override public String putCallback(RemoteCallback callback) { return (String) call("putCallback", callback); }
    @Override public boolean isAudit() { return (Boolean) call("isAudit"); }
    @Override public void closeSDKUI() { call("closeSDKUI"); }
    @Override public void initReportCenter() { call("initReportCenter"); }
    @Override public void invokeStringResult(String method, RemoteCallback callback) { call("invokeStringResult", method, callback); }
    @Override public void invokeStringIntResult(String method, int code, RemoteCallback callback) { call("invokeStringIntResult", method, code, callback); }
    @Override public String getAppId() { return (String) call("getAppId"); }
    }
}
