/*
 * Defines the binder interface of the SDK process's remote service, written by hand in the style
 * of RemoteCallback. The SDK process implements it by extending RemoteStubBase (RemoteProxyBase);
 * the main process gets a RemoteServiceProxy from asInterface, which writes each call's arguments
 * into a parcel in declaration order and transacts, and the stub's onTransact reads them back in
 * the same order and calls the implementation. A null Bundle travels as a 0 marker, a boolean as
 * an int, and a RemoteCallback as its binder, which the receiving side wraps in a callback proxy.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface of the SDK process's remote service. Every call may throw RemoteException.
 */
public interface RemoteService extends android.os.IInterface {
    void onResume(Bundle bundle) throws RemoteException;
    void onPause(Bundle bundle) throws RemoteException;
    void onStop(Bundle bundle) throws RemoteException;
    void onSaveState(Bundle bundle) throws RemoteException;
    void onRestoreState(Bundle bundle) throws RemoteException;
    void onFocusGain() throws RemoteException;
    void onActivityCreate(Bundle bundle) throws RemoteException;
    void onStart() throws RemoteException;
    void applyConfig(Bundle bundle) throws RemoteException;
    void onDestroyTask() throws RemoteException;
    void dispatchTask() throws RemoteException;
    void stopTask() throws RemoteException;
    void runPendingTask() throws RemoteException;
    void setEnabled(boolean enable) throws RemoteException;
    void clearLastAccount() throws RemoteException;
    void refreshTask() throws RemoteException;
    List getUnHandledTransactions() throws RemoteException;
    boolean hasSession() throws RemoteException;
    void logEvent(int module, String tag, String message) throws RemoteException;
    void logToServer(String tag, String needServerLogParam, Map errInfo) throws RemoteException;
    void handleStatus(int status) throws RemoteException;
    boolean isFeatureEnabled() throws RemoteException;
    void setGoodInfo(String appId, boolean enable, String tag) throws RemoteException;
    void resetWorkers() throws RemoteException;
    void setLoginToken(String loginToken) throws RemoteException;
    void updateRoleInfo(int type, Bundle data) throws RemoteException;
    void reportEvent(int type, String eventDetail) throws RemoteException;
    void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) throws RemoteException;
    void reportEventWithCount(int type, String action, String category, int count) throws RemoteException;
    void reportEventWithFlag(int type, String action, String category, boolean flag) throws RemoteException;
    void reportEventStrings(String action, String category, String[] eventDetail) throws RemoteException;
    void reportEventMap(String action, String category, String event, Map eventMap) throws RemoteException;
    void reportEventWithValue(String action, int valueInt, String value) throws RemoteException;
    void reportEventArray(int type, String category, String event, String[] eventItem) throws RemoteException;
    void reportEventWithArray(String action, String category, String value, double valueD, String[] extra) throws RemoteException;
    void reportEventFull(String action, int valueInt, String category, String value, boolean flag) throws RemoteException;
    void setVipEnabled(boolean flag) throws RemoteException;
    void setActivityFlag(int flag) throws RemoteException;
    void setNotifyUrl(String notifyUrl) throws RemoteException;
    void generateQrCode(int width, int height) throws RemoteException;
    void refreshPlugin() throws RemoteException;
    void refreshService() throws RemoteException;
    void payWithLilithPoints(int spent, String context, RemoteCallback callback) throws RemoteException;
    void resetQuickLogin(RemoteCallback callback) throws RemoteException;
    boolean isNewRegistration() throws RemoteException;
    boolean isStandalone() throws RemoteException;
    Bundle getUserInfoBundle() throws RemoteException;
    void reportCrash(long timeStamp, String tag, Bundle bundle) throws RemoteException;
    void storeValue(String key, String value) throws RemoteException;
    void setSessionTime(long time) throws RemoteException;
    void setLocale(String language, String country) throws RemoteException;
    void setLoginBgResId(int imgResId) throws RemoteException;
    Bundle getUserBundle() throws RemoteException;
    String buildQueryParams() throws RemoteException;
    void invokeBundleCall(Bundle bundle, RemoteCallback callback) throws RemoteException;
    void invokeResultCall(RemoteCallback callback) throws RemoteException;
    void invokeStringCall(String method, RemoteCallback callback) throws RemoteException;
    void invokeRemoteCall(RemoteCallback callback) throws RemoteException;
    void invokeStringIntCall(String method, int code, RemoteCallback callback) throws RemoteException;
    void invokeStringIntStringCall(String method, String codeAsString, int code, RemoteCallback callback) throws RemoteException;
    void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) throws RemoteException;
    void invokeArrayCall(String[] methodAndArgs, String[] keysAndValues) throws RemoteException;
    boolean isSupported(String method) throws RemoteException;
    String queryInfo(RemoteCallback callback) throws RemoteException;
    boolean isInitialized() throws RemoteException;
    void showPanel() throws RemoteException;
    void release() throws RemoteException;
    void invokeStringResult(String method, RemoteCallback callback) throws RemoteException;
    void invokeStringIntResult(String method, int code, RemoteCallback callback) throws RemoteException;
    String getAppId2() throws RemoteException;

    abstract class RemoteStubBase extends Binder implements RemoteService {
        /**
         * The proxy writes this string as the interface token and the stub checks it with
         * enforceInterface, so both ends must use the identical value.
         */
        public static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteService";
        public static final int TRANSACTION_onResume = FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onPause = FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onStop = FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onSaveState = FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_onRestoreState = FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_onFocusGain = FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_onActivityCreate = FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_onStart = FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_applyConfig = FIRST_CALL_TRANSACTION + 8;
        public static final int TRANSACTION_onDestroyTask = FIRST_CALL_TRANSACTION + 9;
        public static final int TRANSACTION_dispatchTask = FIRST_CALL_TRANSACTION + 10;
        public static final int TRANSACTION_stopTask = FIRST_CALL_TRANSACTION + 11;
        public static final int TRANSACTION_runPendingTask = FIRST_CALL_TRANSACTION + 12;
        public static final int TRANSACTION_setEnabled = FIRST_CALL_TRANSACTION + 13;
        public static final int TRANSACTION_clearLastAccount = FIRST_CALL_TRANSACTION + 14;
        public static final int TRANSACTION_refreshTask = FIRST_CALL_TRANSACTION + 15;
        public static final int TRANSACTION_getUnHandledTransactions = FIRST_CALL_TRANSACTION + 16;
        public static final int TRANSACTION_hasSession = FIRST_CALL_TRANSACTION + 17;
        public static final int TRANSACTION_logEvent = FIRST_CALL_TRANSACTION + 18;
        public static final int TRANSACTION_logToServer = FIRST_CALL_TRANSACTION + 19;
        public static final int TRANSACTION_handleStatus = FIRST_CALL_TRANSACTION + 20;
        public static final int TRANSACTION_isFeatureEnabled = FIRST_CALL_TRANSACTION + 21;
        public static final int TRANSACTION_setGoodInfo = FIRST_CALL_TRANSACTION + 22;
        public static final int TRANSACTION_resetWorkers = FIRST_CALL_TRANSACTION + 23;
        public static final int TRANSACTION_setLoginToken = FIRST_CALL_TRANSACTION + 24;
        public static final int TRANSACTION_updateRoleInfo = FIRST_CALL_TRANSACTION + 25;
        public static final int TRANSACTION_reportEvent = FIRST_CALL_TRANSACTION + 26;
        public static final int TRANSACTION_reportPurchase = FIRST_CALL_TRANSACTION + 27;
        public static final int TRANSACTION_reportEventWithCount = FIRST_CALL_TRANSACTION + 28;
        public static final int TRANSACTION_reportEventWithFlag = FIRST_CALL_TRANSACTION + 29;
        public static final int TRANSACTION_reportEventStrings = FIRST_CALL_TRANSACTION + 30;
        public static final int TRANSACTION_reportEventMap = FIRST_CALL_TRANSACTION + 31;
        public static final int TRANSACTION_reportEventWithValue = FIRST_CALL_TRANSACTION + 32;
        public static final int TRANSACTION_reportEventArray = FIRST_CALL_TRANSACTION + 33;
        public static final int TRANSACTION_reportEventWithArray = FIRST_CALL_TRANSACTION + 34;
        public static final int TRANSACTION_reportEventFull = FIRST_CALL_TRANSACTION + 35;
        public static final int TRANSACTION_setVipEnabled = FIRST_CALL_TRANSACTION + 36;
        public static final int TRANSACTION_setActivityFlag = FIRST_CALL_TRANSACTION + 37;
        public static final int TRANSACTION_setNotifyUrl = FIRST_CALL_TRANSACTION + 38;
        public static final int TRANSACTION_generateQrCode = FIRST_CALL_TRANSACTION + 39;
        public static final int TRANSACTION_refreshPlugin = FIRST_CALL_TRANSACTION + 40;
        public static final int TRANSACTION_refreshService = FIRST_CALL_TRANSACTION + 41;
        public static final int TRANSACTION_payWithLilithPoints = FIRST_CALL_TRANSACTION + 42;
        public static final int TRANSACTION_resetQuickLogin = FIRST_CALL_TRANSACTION + 43;
        public static final int TRANSACTION_isNewRegistration = FIRST_CALL_TRANSACTION + 44;
        public static final int TRANSACTION_isStandalone = FIRST_CALL_TRANSACTION + 45;
        public static final int TRANSACTION_getUserInfoBundle = FIRST_CALL_TRANSACTION + 46;
        public static final int TRANSACTION_reportCrash = FIRST_CALL_TRANSACTION + 47;
        public static final int TRANSACTION_storeValue = FIRST_CALL_TRANSACTION + 48;
        public static final int TRANSACTION_setSessionTime = FIRST_CALL_TRANSACTION + 49;
        public static final int TRANSACTION_setLocale = FIRST_CALL_TRANSACTION + 50;
        public static final int TRANSACTION_setLoginBgResId = FIRST_CALL_TRANSACTION + 51;
        public static final int TRANSACTION_getUserBundle = FIRST_CALL_TRANSACTION + 52;
        public static final int TRANSACTION_buildQueryParams = FIRST_CALL_TRANSACTION + 53;
        public static final int TRANSACTION_invokeBundleCall = FIRST_CALL_TRANSACTION + 54;
        public static final int TRANSACTION_invokeResultCall = FIRST_CALL_TRANSACTION + 55;
        public static final int TRANSACTION_invokeStringCall = FIRST_CALL_TRANSACTION + 56;
        public static final int TRANSACTION_invokeRemoteCall = FIRST_CALL_TRANSACTION + 57;
        public static final int TRANSACTION_invokeStringIntCall = FIRST_CALL_TRANSACTION + 58;
        public static final int TRANSACTION_invokeStringIntStringCall = FIRST_CALL_TRANSACTION + 59;
        public static final int TRANSACTION_invokeStringArrayCall = FIRST_CALL_TRANSACTION + 60;
        public static final int TRANSACTION_invokeArrayCall = FIRST_CALL_TRANSACTION + 61;
        public static final int TRANSACTION_isSupported = FIRST_CALL_TRANSACTION + 62;
        public static final int TRANSACTION_queryInfo = FIRST_CALL_TRANSACTION + 63;
        public static final int TRANSACTION_isInitialized = FIRST_CALL_TRANSACTION + 64;
        public static final int TRANSACTION_showPanel = FIRST_CALL_TRANSACTION + 65;
        public static final int TRANSACTION_release = FIRST_CALL_TRANSACTION + 66;
        public static final int TRANSACTION_invokeStringResult = FIRST_CALL_TRANSACTION + 67;
        public static final int TRANSACTION_invokeStringIntResult = FIRST_CALL_TRANSACTION + 68;
        public static final int TRANSACTION_getAppId2 = FIRST_CALL_TRANSACTION + 69;

        public RemoteStubBase() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // in asInterface returns it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object found under the descriptor is returned as is and no parceling
            // happens; any other binder is wrapped in a proxy that marshals each call.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            return (iface instanceof RemoteService) ? (RemoteService) iface : new RemoteServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A Bundle is preceded by a presence marker: 0 for null, 1 when the Bundle follows.
         */
        static void writeBundle(Parcel p, Bundle bundle) {
            if (bundle != null) {
                p.writeInt(1);
                bundle.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        static Bundle readBundle(Parcel p) {
            return p.readInt() != 0 ? Bundle.CREATOR.createFromParcel(p) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_getAppId2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the proxy writes them (Java evaluates them left to
            // right). A call with a result writes it after writeNoException and returns at once.
            switch (code) {
                case TRANSACTION_onResume:
                    this.onResume(readBundle(data));
                    break;
                case TRANSACTION_onPause:
                    this.onPause(readBundle(data));
                    break;
                case TRANSACTION_onStop:
                    this.onStop(readBundle(data));
                    break;
                case TRANSACTION_onSaveState:
                    this.onSaveState(readBundle(data));
                    break;
                case TRANSACTION_onRestoreState:
                    this.onRestoreState(readBundle(data));
                    break;
                case TRANSACTION_onFocusGain:
                    this.onFocusGain();
                    break;
                case TRANSACTION_onActivityCreate:
                    this.onActivityCreate(readBundle(data));
                    break;
                case TRANSACTION_onStart:
                    this.onStart();
                    break;
                case TRANSACTION_applyConfig:
                    this.applyConfig(readBundle(data));
                    break;
                case TRANSACTION_onDestroyTask:
                    this.onDestroyTask();
                    break;
                case TRANSACTION_dispatchTask:
                    this.dispatchTask();
                    break;
                case TRANSACTION_stopTask:
                    this.stopTask();
                    break;
                case TRANSACTION_runPendingTask:
                    this.runPendingTask();
                    break;
                case TRANSACTION_setEnabled:
                    this.setEnabled(data.readInt() != 0);
                    break;
                case TRANSACTION_clearLastAccount:
                    this.clearLastAccount();
                    break;
                case TRANSACTION_refreshTask:
                    this.refreshTask();
                    break;
                case TRANSACTION_getUnHandledTransactions: {
                    List result = this.getUnHandledTransactions();
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_hasSession: {
                    boolean result = this.hasSession();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_logEvent:
                    this.logEvent(data.readInt(), data.readString(), data.readString());
                    break;
                case TRANSACTION_logToServer:
                    this.logToServer(data.readString(), data.readString(), data.readHashMap(RemoteService.class.getClassLoader()));
                    break;
                case TRANSACTION_handleStatus:
                    this.handleStatus(data.readInt());
                    break;
                case TRANSACTION_isFeatureEnabled: {
                    boolean result = this.isFeatureEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setGoodInfo:
                    this.setGoodInfo(data.readString(), data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_resetWorkers:
                    this.resetWorkers();
                    break;
                case TRANSACTION_setLoginToken:
                    this.setLoginToken(data.readString());
                    break;
                case TRANSACTION_updateRoleInfo:
                    this.updateRoleInfo(data.readInt(), readBundle(data));
                    break;
                case TRANSACTION_reportEvent:
                    this.reportEvent(data.readInt(), data.readString());
                    break;
                case TRANSACTION_reportPurchase:
                    this.reportPurchase(data.readInt(), data.readString(), data.readString(), data.readString(), data.readDouble(), data.createStringArray());
                    break;
                case TRANSACTION_reportEventWithCount:
                    this.reportEventWithCount(data.readInt(), data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_reportEventWithFlag:
                    this.reportEventWithFlag(data.readInt(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_reportEventStrings:
                    this.reportEventStrings(data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_reportEventMap:
                    this.reportEventMap(data.readString(), data.readString(), data.readString(), data.readHashMap(RemoteService.class.getClassLoader()));
                    break;
                case TRANSACTION_reportEventWithValue:
                    this.reportEventWithValue(data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_reportEventArray:
                    this.reportEventArray(data.readInt(), data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_reportEventWithArray:
                    this.reportEventWithArray(data.readString(), data.readString(), data.readString(), data.readDouble(), data.createStringArray());
                    break;
                case TRANSACTION_reportEventFull:
                    this.reportEventFull(data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_setVipEnabled:
                    this.setVipEnabled(data.readInt() != 0);
                    break;
                case TRANSACTION_setActivityFlag:
                    this.setActivityFlag(data.readInt());
                    break;
                case TRANSACTION_setNotifyUrl:
                    this.setNotifyUrl(data.readString());
                    break;
                case TRANSACTION_generateQrCode:
                    this.generateQrCode(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_refreshPlugin:
                    this.refreshPlugin();
                    break;
                case TRANSACTION_refreshService:
                    this.refreshService();
                    break;
                case TRANSACTION_payWithLilithPoints:
                    this.payWithLilithPoints(data.readInt(), data.readString(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_resetQuickLogin:
                    this.resetQuickLogin(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_isNewRegistration: {
                    boolean result = this.isNewRegistration();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isStandalone: {
                    boolean result = this.isStandalone();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getUserInfoBundle: {
                    Bundle result = this.getUserInfoBundle();
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_reportCrash:
                    this.reportCrash(data.readLong(), data.readString(), readBundle(data));
                    break;
                case TRANSACTION_storeValue:
                    this.storeValue(data.readString(), data.readString());
                    break;
                case TRANSACTION_setSessionTime:
                    this.setSessionTime(data.readLong());
                    break;
                case TRANSACTION_setLocale:
                    this.setLocale(data.readString(), data.readString());
                    break;
                case TRANSACTION_setLoginBgResId:
                    this.setLoginBgResId(data.readInt());
                    break;
                case TRANSACTION_getUserBundle: {
                    Bundle result = this.getUserBundle();
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_buildQueryParams: {
                    String result = this.buildQueryParams();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_invokeBundleCall:
                    this.invokeBundleCall(readBundle(data), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeResultCall:
                    this.invokeResultCall(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringCall:
                    this.invokeStringCall(data.readString(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeRemoteCall:
                    this.invokeRemoteCall(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringIntCall:
                    this.invokeStringIntCall(data.readString(), data.readInt(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringIntStringCall:
                    this.invokeStringIntStringCall(data.readString(), data.readString(), data.readInt(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringArrayCall:
                    this.invokeStringArrayCall(data.readString(), data.createStringArray(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeArrayCall:
                    this.invokeArrayCall(data.createStringArray(), data.createStringArray());
                    break;
                case TRANSACTION_isSupported: {
                    boolean result = this.isSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_queryInfo: {
                    String result = this.queryInfo(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isInitialized: {
                    boolean result = this.isInitialized();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_showPanel:
                    this.showPanel();
                    break;
                case TRANSACTION_release:
                    this.release();
                    break;
                case TRANSACTION_invokeStringResult:
                    this.invokeStringResult(data.readString(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringIntResult:
                    this.invokeStringIntResult(data.readString(), data.readInt(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getAppId2: {
                    String result = this.getAppId2();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    break;
            }
            reply.writeNoException();
            return true;
        }

        public static class RemoteServiceProxy implements RemoteService {
            public IBinder remote;

            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return RemoteStubBase.DESCRIPTOR;
            }

            /**
             * Starts a call: a pooled parcel that already holds the interface token.
             */
            private Parcel obtain() {
                Parcel p = Parcel.obtain();
                p.writeInterfaceToken(getInterfaceDescriptor());
                return p;
            }

            /**
             * Sends the call and returns the reply positioned after the exception header. The
             * request parcel is recycled here; the caller recycles the reply after reading it.
             */
            private Parcel transact(int code, Parcel p) throws RemoteException {
                Parcel q = Parcel.obtain();
                try {
                    this.remote.transact(code, p, q, 0);
                    q.readException();
                    return q;
                } catch (RemoteException | RuntimeException e) {
                    q.recycle();
                    throw e;
                } finally {
                    p.recycle();
                }
            }

            @Override
            public void onResume(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onResume, p).recycle();
            }

            @Override
            public void onPause(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onPause, p).recycle();
            }

            @Override
            public void onStop(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onStop, p).recycle();
            }

            @Override
            public void onSaveState(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onSaveState, p).recycle();
            }

            @Override
            public void onRestoreState(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onRestoreState, p).recycle();
            }

            @Override
            public void onFocusGain() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_onFocusGain, p).recycle();
            }

            @Override
            public void onActivityCreate(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onActivityCreate, p).recycle();
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_onStart, p).recycle();
            }

            @Override
            public void applyConfig(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_applyConfig, p).recycle();
            }

            @Override
            public void onDestroyTask() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_onDestroyTask, p).recycle();
            }

            @Override
            public void dispatchTask() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_dispatchTask, p).recycle();
            }

            @Override
            public void stopTask() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_stopTask, p).recycle();
            }

            @Override
            public void runPendingTask() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_runPendingTask, p).recycle();
            }

            @Override
            public void setEnabled(boolean enable) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(enable ? 1 : 0);
                transact(TRANSACTION_setEnabled, p).recycle();
            }

            @Override
            public void clearLastAccount() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_clearLastAccount, p).recycle();
            }

            @Override
            public void refreshTask() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_refreshTask, p).recycle();
            }

            @Override
            public List getUnHandledTransactions() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_getUnHandledTransactions, p);
                try {
                    return q.readArrayList(RemoteService.class.getClassLoader());
                } finally {
                    q.recycle();
                }
            }

            @Override
            public boolean hasSession() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_hasSession, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void logEvent(int module, String tag, String message) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(module);
                p.writeString(tag);
                p.writeString(message);
                transact(TRANSACTION_logEvent, p).recycle();
            }

            @Override
            public void logToServer(String tag, String needServerLogParam, Map errInfo) throws RemoteException {
                Parcel p = obtain();
                p.writeString(tag);
                p.writeString(needServerLogParam);
                p.writeMap(errInfo);
                transact(TRANSACTION_logToServer, p).recycle();
            }

            @Override
            public void handleStatus(int status) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(status);
                transact(TRANSACTION_handleStatus, p).recycle();
            }

            @Override
            public boolean isFeatureEnabled() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_isFeatureEnabled, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void setGoodInfo(String appId, boolean enable, String tag) throws RemoteException {
                Parcel p = obtain();
                p.writeString(appId);
                p.writeInt(enable ? 1 : 0);
                p.writeString(tag);
                transact(TRANSACTION_setGoodInfo, p).recycle();
            }

            @Override
            public void resetWorkers() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_resetWorkers, p).recycle();
            }

            @Override
            public void setLoginToken(String loginToken) throws RemoteException {
                Parcel p = obtain();
                p.writeString(loginToken);
                transact(TRANSACTION_setLoginToken, p).recycle();
            }

            @Override
            public void updateRoleInfo(int type, Bundle data) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                writeBundle(p, data);
                transact(TRANSACTION_updateRoleInfo, p).recycle();
            }

            @Override
            public void reportEvent(int type, String eventDetail) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(eventDetail);
                transact(TRANSACTION_reportEvent, p).recycle();
            }

            @Override
            public void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(channelNo);
                p.writeString(gameOrderNum);
                p.writeString(productId);
                p.writeString(currency);
                p.writeDouble(totalAmount);
                p.writeStringArray(extra);
                transact(TRANSACTION_reportPurchase, p).recycle();
            }

            @Override
            public void reportEventWithCount(int type, String action, String category, int count) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(action);
                p.writeString(category);
                p.writeInt(count);
                transact(TRANSACTION_reportEventWithCount, p).recycle();
            }

            @Override
            public void reportEventWithFlag(int type, String action, String category, boolean flag) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(action);
                p.writeString(category);
                p.writeInt(flag ? 1 : 0);
                transact(TRANSACTION_reportEventWithFlag, p).recycle();
            }

            @Override
            public void reportEventStrings(String action, String category, String[] eventDetail) throws RemoteException {
                Parcel p = obtain();
                p.writeString(action);
                p.writeString(category);
                p.writeStringArray(eventDetail);
                transact(TRANSACTION_reportEventStrings, p).recycle();
            }

            @Override
            public void reportEventMap(String action, String category, String event, Map eventMap) throws RemoteException {
                Parcel p = obtain();
                p.writeString(action);
                p.writeString(category);
                p.writeString(event);
                p.writeMap(eventMap);
                transact(TRANSACTION_reportEventMap, p).recycle();
            }

            @Override
            public void reportEventWithValue(String action, int valueInt, String value) throws RemoteException {
                Parcel p = obtain();
                p.writeString(action);
                p.writeInt(valueInt);
                p.writeString(value);
                transact(TRANSACTION_reportEventWithValue, p).recycle();
            }

            @Override
            public void reportEventArray(int type, String category, String event, String[] eventItem) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(category);
                p.writeString(event);
                p.writeStringArray(eventItem);
                transact(TRANSACTION_reportEventArray, p).recycle();
            }

            @Override
            public void reportEventWithArray(String action, String category, String value, double valueD, String[] extra) throws RemoteException {
                Parcel p = obtain();
                p.writeString(action);
                p.writeString(category);
                p.writeString(value);
                p.writeDouble(valueD);
                p.writeStringArray(extra);
                transact(TRANSACTION_reportEventWithArray, p).recycle();
            }

            @Override
            public void reportEventFull(String action, int valueInt, String category, String value, boolean flag) throws RemoteException {
                Parcel p = obtain();
                p.writeString(action);
                p.writeInt(valueInt);
                p.writeString(category);
                p.writeString(value);
                p.writeInt(flag ? 1 : 0);
                transact(TRANSACTION_reportEventFull, p).recycle();
            }

            @Override
            public void setVipEnabled(boolean flag) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(flag ? 1 : 0);
                transact(TRANSACTION_setVipEnabled, p).recycle();
            }

            @Override
            public void setActivityFlag(int flag) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(flag);
                transact(TRANSACTION_setActivityFlag, p).recycle();
            }

            @Override
            public void setNotifyUrl(String notifyUrl) throws RemoteException {
                Parcel p = obtain();
                p.writeString(notifyUrl);
                transact(TRANSACTION_setNotifyUrl, p).recycle();
            }

            @Override
            public void generateQrCode(int width, int height) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(width);
                p.writeInt(height);
                transact(TRANSACTION_generateQrCode, p).recycle();
            }

            @Override
            public void refreshPlugin() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_refreshPlugin, p).recycle();
            }

            @Override
            public void refreshService() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_refreshService, p).recycle();
            }

            @Override
            public void payWithLilithPoints(int spent, String context, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(spent);
                p.writeString(context);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_payWithLilithPoints, p).recycle();
            }

            @Override
            public void resetQuickLogin(RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_resetQuickLogin, p).recycle();
            }

            @Override
            public boolean isNewRegistration() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_isNewRegistration, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public boolean isStandalone() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_isStandalone, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public Bundle getUserInfoBundle() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_getUserInfoBundle, p);
                try {
                    return readBundle(q);
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void reportCrash(long timeStamp, String tag, Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                p.writeLong(timeStamp);
                p.writeString(tag);
                writeBundle(p, bundle);
                transact(TRANSACTION_reportCrash, p).recycle();
            }

            @Override
            public void storeValue(String key, String value) throws RemoteException {
                Parcel p = obtain();
                p.writeString(key);
                p.writeString(value);
                transact(TRANSACTION_storeValue, p).recycle();
            }

            @Override
            public void setSessionTime(long time) throws RemoteException {
                Parcel p = obtain();
                p.writeLong(time);
                transact(TRANSACTION_setSessionTime, p).recycle();
            }

            @Override
            public void setLocale(String language, String country) throws RemoteException {
                Parcel p = obtain();
                p.writeString(language);
                p.writeString(country);
                transact(TRANSACTION_setLocale, p).recycle();
            }

            @Override
            public void setLoginBgResId(int imgResId) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(imgResId);
                transact(TRANSACTION_setLoginBgResId, p).recycle();
            }

            @Override
            public Bundle getUserBundle() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_getUserBundle, p);
                try {
                    return readBundle(q);
                } finally {
                    q.recycle();
                }
            }

            @Override
            public String buildQueryParams() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_buildQueryParams, p);
                try {
                    return q.readString();
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void invokeBundleCall(Bundle bundle, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeBundleCall, p).recycle();
            }

            @Override
            public void invokeResultCall(RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeResultCall, p).recycle();
            }

            @Override
            public void invokeStringCall(String method, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringCall, p).recycle();
            }

            @Override
            public void invokeRemoteCall(RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeRemoteCall, p).recycle();
            }

            @Override
            public void invokeStringIntCall(String method, int code, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeInt(code);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringIntCall, p).recycle();
            }

            @Override
            public void invokeStringIntStringCall(String method, String codeAsString, int code, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeString(codeAsString);
                p.writeInt(code);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringIntStringCall, p).recycle();
            }

            @Override
            public void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeStringArray(args);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringArrayCall, p).recycle();
            }

            @Override
            public void invokeArrayCall(String[] methodAndArgs, String[] keysAndValues) throws RemoteException {
                Parcel p = obtain();
                p.writeStringArray(methodAndArgs);
                p.writeStringArray(keysAndValues);
                transact(TRANSACTION_invokeArrayCall, p).recycle();
            }

            @Override
            public boolean isSupported(String method) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                Parcel q = transact(TRANSACTION_isSupported, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public String queryInfo(RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel q = transact(TRANSACTION_queryInfo, p);
                try {
                    return q.readString();
                } finally {
                    q.recycle();
                }
            }

            @Override
            public boolean isInitialized() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_isInitialized, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void showPanel() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_showPanel, p).recycle();
            }

            @Override
            public void release() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_release, p).recycle();
            }

            @Override
            public void invokeStringResult(String method, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringResult, p).recycle();
            }

            @Override
            public void invokeStringIntResult(String method, int code, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeInt(code);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringIntResult, p).recycle();
            }

            @Override
            public String getAppId2() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_getAppId2, p);
                try {
                    return q.readString();
                } finally {
                    q.recycle();
                }
            }
        }
    }
}
