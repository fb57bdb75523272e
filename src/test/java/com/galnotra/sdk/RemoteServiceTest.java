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
        assertNotSame(in, got);
        assertEquals("main", got.getString("intent"));

        proxy.updateRoleInfo(3, null);
        assertEquals(Arrays.asList(3, null), Arrays.asList(stub.args));

        Bundle out = new Bundle();
        out.putString("User", "u1");
        stub.result = out;
        assertEquals("u1", proxy.getUserBundle().getString("User"));
        stub.result = null;
        assertNull(proxy.getUserInfoBundle());
    }

    @Test
    public void mixedArgumentsKeepTheirOrderAndTypes() throws RemoteException {
        proxy.reportPurchase(5, "order", "sku", "USD", 1.5, new String[]{"a", "b"});
        assertEquals("reportPurchase", stub.name);
        assertEquals(Arrays.asList(5, "order", "sku", "USD", 1.5), Arrays.asList(stub.args).subList(0, 5));
        assertArrayEquals(new String[]{"a", "b"}, (String[]) stub.args[5]);

        Map<String, String> map = new HashMap<>();
        map.put("k", "v");
        proxy.reportEventMap("act", "cat", "ev", map);
        assertEquals(map, stub.args[3]);

        proxy.reportEventWithFlag(2, "act", "cat", true);
        assertEquals(true, stub.args[3]);
        proxy.reportCrash(7L, "main", null);
        assertEquals(Arrays.asList(7L, "main", null), Arrays.asList(stub.args));

        stub.result = new ArrayList<>(Arrays.asList("t1", "t2"));
        assertEquals(Arrays.asList("t1", "t2"), proxy.getUnHandledTransactions());
        stub.result = true;
        assertTrue(proxy.hasSession());
        stub.result = "&app_id=1";
        assertEquals("&app_id=1", proxy.buildQueryParams());
    }

    @Test
    public void callbackIsAnsweredBack() throws RemoteException {
        final List<Object> answer = new ArrayList<>();
        RemoteCallback callback = new RemoteCallback.RemoteCallbackStub() {
            @Override
            public void onResult(boolean isSuccess, int code, Bundle data) {
                answer.addAll(Arrays.asList(isSuccess, code, data.getString("restAmount")));
            }
        };
        proxy.payWithLilithPoints(10, "ctx", callback);
        assertEquals(Arrays.asList(10, "ctx"), Arrays.asList(stub.args).subList(0, 2));
        Bundle result = new Bundle();
        result.putString("restAmount", "90");
        ((RemoteCallback) stub.args[2]).onResult(true, 0, result);
        assertEquals(Arrays.asList(true, 0, "90"), answer);
    }

    /** Records the last call and answers with result. */
    static class Recorder extends RemoteService.RemoteStubBase {
        String name;
        Object[] args;
        Object result;

        Object call(String method, Object... values) {
            name = method;
            args = values;
            return result;
        }

    @Override public void onResume(Bundle bundle) { call("onResume", bundle); }
    @Override public void onPause(Bundle bundle) { call("onPause", bundle); }
    @Override public void onStop(Bundle bundle) { call("onStop", bundle); }
    @Override public void onSaveState(Bundle bundle) { call("onSaveState", bundle); }
    @Override public void onRestoreState(Bundle bundle) { call("onRestoreState", bundle); }
    @Override public void onFocusGain() { call("onFocusGain"); }
    @Override public void onActivityCreate(Bundle bundle) { call("onActivityCreate", bundle); }
    @Override public void onStart() { call("onStart"); }
    @Override public void applyConfig(Bundle bundle) { call("applyConfig", bundle); }
    @Override public void onDestroyTask() { call("onDestroyTask"); }
    @Override public void dispatchTask() { call("dispatchTask"); }
    @Override public void stopTask() { call("stopTask"); }
    @Override public void runPendingTask() { call("runPendingTask"); }
    @Override public void setEnabled(boolean enable) { call("setEnabled", enable); }
    @Override public void clearLastAccount() { call("clearLastAccount"); }
    @Override public void refreshTask() { call("refreshTask"); }
    @Override public List getUnHandledTransactions() { return (List) call("getUnHandledTransactions"); }
    @Override public boolean hasSession() { return (Boolean) call("hasSession"); }
    @Override public void logEvent(int module, String tag, String message) { call("logEvent", module, tag, message); }
    @Override public void logToServer(String tag, String needServerLogParam, Map errInfo) { call("logToServer", tag, needServerLogParam, errInfo); }
    @Override public void handleStatus(int status) { call("handleStatus", status); }
    @Override public boolean isFeatureEnabled() { return (Boolean) call("isFeatureEnabled"); }
    @Override public void setGoodInfo(String appId, boolean enable, String tag) { call("setGoodInfo", appId, enable, tag); }
    @Override public void resetWorkers() { call("resetWorkers"); }
    @Override public void setLoginToken(String loginToken) { call("setLoginToken", loginToken); }
    @Override public void updateRoleInfo(int type, Bundle data) { call("updateRoleInfo", type, data); }
    @Override public void reportEvent(int type, String eventDetail) { call("reportEvent", type, eventDetail); }
    @Override public void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) { call("reportPurchase", channelNo, gameOrderNum, productId, currency, totalAmount, extra); }
    @Override public void reportEventWithCount(int type, String action, String category, int count) { call("reportEventWithCount", type, action, category, count); }
    @Override public void reportEventWithFlag(int type, String action, String category, boolean flag) { call("reportEventWithFlag", type, action, category, flag); }
    @Override public void reportEventStrings(String action, String category, String[] eventDetail) { call("reportEventStrings", action, category, eventDetail); }
    @Override public void reportEventMap(String action, String category, String event, Map eventMap) { call("reportEventMap", action, category, event, eventMap); }
    @Override public void reportEventWithValue(String action, int valueInt, String value) { call("reportEventWithValue", action, valueInt, value); }
    @Override public void reportEventArray(int type, String category, String event, String[] eventItem) { call("reportEventArray", type, category, event, eventItem); }
    @Override public void reportEventWithArray(String action, String category, String value, double valueD, String[] extra) { call("reportEventWithArray", action, category, value, valueD, extra); }
    @Override public void reportEventFull(String action, int valueInt, String category, String value, boolean flag) { call("reportEventFull", action, valueInt, category, value, flag); }
    @Override public void setVipEnabled(boolean flag) { call("setVipEnabled", flag); }
    @Override public void setActivityFlag(int flag) { call("setActivityFlag", flag); }
    @Override public void setNotifyUrl(String notifyUrl) { call("setNotifyUrl", notifyUrl); }
    @Override public void generateQrCode(int width, int height) { call("generateQrCode", width, height); }
    @Override public void refreshPlugin() { call("refreshPlugin"); }
    @Override public void refreshService() { call("refreshService"); }
    @Override public void payWithLilithPoints(int spent, String context, RemoteCallback callback) { call("payWithLilithPoints", spent, context, callback); }
    @Override public void resetQuickLogin(RemoteCallback callback) { call("resetQuickLogin", callback); }
    @Override public boolean isNewRegistration() { return (Boolean) call("isNewRegistration"); }
    @Override public boolean isStandalone() { return (Boolean) call("isStandalone"); }
    @Override public Bundle getUserInfoBundle() { return (Bundle) call("getUserInfoBundle"); }
    @Override public void reportCrash(long timeStamp, String tag, Bundle bundle) { call("reportCrash", timeStamp, tag, bundle); }
    @Override public void storeValue(String key, String value) { call("storeValue", key, value); }
    @Override public void setSessionTime(long time) { call("setSessionTime", time); }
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
    @Override public void invokeArrayCall(String[] methodAndArgs, String[] keysAndValues) { call("invokeArrayCall", methodAndArgs, keysAndValues); }
    @Override public boolean isSupported(String method) { return (Boolean) call("isSupported", method); }
    @Override public String queryInfo(RemoteCallback callback) { return (String) call("queryInfo", callback); }
    @Override public boolean isInitialized() { return (Boolean) call("isInitialized"); }
    @Override public void showPanel() { call("showPanel"); }
    @Override public void release() { call("release"); }
    @Override public void invokeStringResult(String method, RemoteCallback callback) { call("invokeStringResult", method, callback); }
    @Override public void invokeStringIntResult(String method, int code, RemoteCallback callback) { call("invokeStringIntResult", method, code, callback); }
    @Override public String getAppId2() { return (String) call("getAppId2"); }
    }
}
