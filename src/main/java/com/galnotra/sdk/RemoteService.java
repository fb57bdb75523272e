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
    /**
     * Each method here has one TRANSACTION_ code in RemoteStubBase, a write sequence in
     * RemoteServiceProxy and a read sequence in onTransact; changing a signature means changing
     * all three in step, or the stub reads the wrong bytes for every argument after the change.
     */
    void onResume(Bundle bundle) throws RemoteException;
    /**
     * The lifecycle calls each send a single Bundle behind its presence marker, so a null Bundle
     * reaches the service as null.
     */
    void onPause(Bundle bundle) throws RemoteException;
    void onStop(Bundle bundle) throws RemoteException;
    void reportOnNewIntent(Bundle bundle) throws RemoteException;
    void reportStart(Bundle bundle) throws RemoteException;
    /**
     * A call with no arguments sends only the interface token; the service still answers with an
     * exception header that the proxy reads.
     */
    void initAdjust() throws RemoteException;
    void onActivityCreate(Bundle bundle) throws RemoteException;
    void reportInit() throws RemoteException;
    void applyConfig(Bundle bundle) throws RemoteException;
    void reportPrePay() throws RemoteException;
    void reportPaySuccess() throws RemoteException;
    void reportPayFailed() throws RemoteException;
    void reportGetVersion() throws RemoteException;
    /**
     * A boolean travels as an int, 1 or 0, and the stub treats any non-zero value as true.
     */
    void setAudit(boolean audit) throws RemoteException;
    void clearLastAccount() throws RemoteException;
    void getMobileScore() throws RemoteException;
    /**
     * The result is a raw List: the service writes it with writeList and the proxy rebuilds it as
     * an ArrayList, so each element must be of a type a Parcel can write.
     */
    List getUnHandledTransactions() throws RemoteException;
    boolean hasSession() throws RemoteException;
    void logEvent(int module, String tag, String message) throws RemoteException;
    /**
     * A Map is written with writeMap and rebuilt on the service side as a HashMap, using this
     * interface's class loader to resolve value classes.
     */
    void logToServer(String tag, String needServerLogParam, Map errInfo) throws RemoteException;
    /**
     * The expiry time is sent as a plain int; its unit is whatever the service applies to it.
     */
    void getMobileScoreByCachedTime(int expireTime) throws RemoteException;
    boolean isFeatureEnabled() throws RemoteException;
    void setGoodInfo(String goodId, boolean needFullUserInfo, String notifyUrl) throws RemoteException;
    void refreshUnHandledPurchase() throws RemoteException;
    void initParkWayConfig(String config) throws RemoteException;
    void updateRoleInfo(int type, Bundle data) throws RemoteException;
    void reportBeginLogin(int type, String loginId) throws RemoteException;
    /**
     * Six values go out in this order: int, three strings, a double and a string array.
     */
    void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) throws RemoteException;
    void reportGameDebugLog(int type, String action, String category, int count) throws RemoteException;
    void reportEndLogin(int type, String source, String loginId, boolean success) throws RemoteException;
    void reportEventStrings(String action, String category, String[] eventDetail) throws RemoteException;
    void reportAccountTrace(String type, String traceStage, String traceData, Map map) throws RemoteException;
    void reportTraceLog(String eventName, int type, String eventData) throws RemoteException;
    void reportEventArray(int type, String category, String event, String[] eventItem) throws RemoteException;
    void reportRevenue(String eventName, String displayName, String currencyType, double revenue, String[] params) throws RemoteException;
    /**
     * fileSize is an int and timeCost a string; the boolean success travels last as 1 or 0.
     */
    void reportDownload(String url, int fileSize, String path, String timeCost, boolean success) throws RemoteException;
    void setVipEnabled(boolean flag) throws RemoteException;
    void setActivityFlag(int flag) throws RemoteException;
    void setNotifyUrl(String notifyUrl) throws RemoteException;
    void generateQrCode(int width, int height) throws RemoteException;
    void deleteAccount() throws RemoteException;
    void queryThirdPartUserInfo() throws RemoteException;
    /**
     * A callback argument travels as its binder; the service wraps it again and may call back into
     * the caller's process through it.
     */
    void payWithLilithPoints(int spent, String context, RemoteCallback callback) throws RemoteException;
    void resetQuickLogin(RemoteCallback callback) throws RemoteException;
    boolean isNewRegistration() throws RemoteException;
    boolean isStandalone() throws RemoteException;
    /**
     * A Bundle result comes back behind the same presence marker as an argument, so null means the
     * service returned no Bundle.
     */
    Bundle getUserInfoBundle() throws RemoteException;
    /**
     * The timestamp is a long written with writeLong, eight bytes on the wire.
     */
    void reportCrash(long timeStamp, String tag, Bundle bundle) throws RemoteException;
    void startNetworkDiagnose(String config, String failedReason) throws RemoteException;
    /**
     * The delay is a long and is read back with readLong.
     */
    void killProcessDelayed(long time) throws RemoteException;
    void setLocale(String language, String country) throws RemoteException;
    void setLoginBgResId(int imgResId) throws RemoteException;
    Bundle getUserBundle() throws RemoteException;
    String buildQueryParams() throws RemoteException;
    /**
     * The invoke calls are generic entry points: a method name and a few plain values plus a
     * callback, with any result delivered later through the callback rather than in the reply.
     */
    void invokeBundleCall(Bundle bundle, RemoteCallback callback) throws RemoteException;
    void invokeResultCall(RemoteCallback callback) throws RemoteException;
    void invokeStringCall(String method, RemoteCallback callback) throws RemoteException;
    void invokeRemoteCall(RemoteCallback callback) throws RemoteException;
    void invokeStringIntCall(String method, int code, RemoteCallback callback) throws RemoteException;
    /**
     * The string goes before the int here, unlike invokeStringIntCall where the int follows the
     * method name directly.
     */
    void invokeStringIntStringCall(String method, String codeAsString, int code, RemoteCallback callback) throws RemoteException;
    void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) throws RemoteException;
    /**
     * Both arrays go through writeStringArray, where a null array is written as length -1 and read
     * back as null by createStringArray.
     */
    void consumeGoods(String[] skus, String[] tokens) throws RemoteException;
    boolean isSupported(String method) throws RemoteException;
    /**
     * The callback goes out as a binder and the service answers with a string.
     */
    String putCallback(RemoteCallback callback) throws RemoteException;
    boolean isAudit() throws RemoteException;
    void closeSDKUI() throws RemoteException;
    void initReportCenter() throws RemoteException;
    void invokeStringResult(String method, RemoteCallback callback) throws RemoteException;
    void invokeStringIntResult(String method, int code, RemoteCallback callback) throws RemoteException;
    /**
     * The last method holds the highest code, which onTransact uses as the upper bound of its
     * range check; a new method must take the next code and become that bound.
     */
    String getAppId() throws RemoteException;

    /**
     * The SDK process subclasses this stub and implements the interface methods; the Binder base
     * delivers each incoming call to onTransact on a binder thread.
     */
    abstract class RemoteStubBase extends Binder implements RemoteService {
        /**
         * The proxy writes this string as the interface token and the stub checks it with
         * enforceInterface, so both ends must use the identical value.
         */
        public static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteService";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position in the list, so both
         * processes must be built from the same list; inserting an entry shifts every later code.
         * With FIRST_CALL_TRANSACTION equal to 1, onResume is 1.
         */
        public static final int TRANSACTION_onResume = FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onPause = FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onStop = FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_reportOnNewIntent = FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_reportStart = FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_initAdjust = FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_onActivityCreate = FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_reportInit = FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_applyConfig = FIRST_CALL_TRANSACTION + 8;
        public static final int TRANSACTION_reportPrePay = FIRST_CALL_TRANSACTION + 9;
        public static final int TRANSACTION_reportPaySuccess = FIRST_CALL_TRANSACTION + 10;
        public static final int TRANSACTION_reportPayFailed = FIRST_CALL_TRANSACTION + 11;
        public static final int TRANSACTION_reportGetVersion = FIRST_CALL_TRANSACTION + 12;
        public static final int TRANSACTION_setAudit = FIRST_CALL_TRANSACTION + 13;
        public static final int TRANSACTION_clearLastAccount = FIRST_CALL_TRANSACTION + 14;
        public static final int TRANSACTION_getMobileScore = FIRST_CALL_TRANSACTION + 15;
        public static final int TRANSACTION_getUnHandledTransactions = FIRST_CALL_TRANSACTION + 16;
        public static final int TRANSACTION_hasSession = FIRST_CALL_TRANSACTION + 17;
        public static final int TRANSACTION_logEvent = FIRST_CALL_TRANSACTION + 18;
        public static final int TRANSACTION_logToServer = FIRST_CALL_TRANSACTION + 19;
        public static final int TRANSACTION_getMobileScoreByCachedTime = FIRST_CALL_TRANSACTION + 20;
        public static final int TRANSACTION_isFeatureEnabled = FIRST_CALL_TRANSACTION + 21;
        public static final int TRANSACTION_setGoodInfo = FIRST_CALL_TRANSACTION + 22;
        public static final int TRANSACTION_refreshUnHandledPurchase = FIRST_CALL_TRANSACTION + 23;
        /**
         * Position 24 gives code 25.
         */
        public static final int TRANSACTION_initParkWayConfig = FIRST_CALL_TRANSACTION + 24;
        public static final int TRANSACTION_updateRoleInfo = FIRST_CALL_TRANSACTION + 25;
        public static final int TRANSACTION_reportBeginLogin = FIRST_CALL_TRANSACTION + 26;
        public static final int TRANSACTION_reportPurchase = FIRST_CALL_TRANSACTION + 27;
        public static final int TRANSACTION_reportGameDebugLog = FIRST_CALL_TRANSACTION + 28;
        public static final int TRANSACTION_reportEndLogin = FIRST_CALL_TRANSACTION + 29;
        public static final int TRANSACTION_reportEventStrings = FIRST_CALL_TRANSACTION + 30;
        public static final int TRANSACTION_reportAccountTrace = FIRST_CALL_TRANSACTION + 31;
        public static final int TRANSACTION_reportTraceLog = FIRST_CALL_TRANSACTION + 32;
        public static final int TRANSACTION_reportEventArray = FIRST_CALL_TRANSACTION + 33;
        public static final int TRANSACTION_reportRevenue = FIRST_CALL_TRANSACTION + 34;
        public static final int TRANSACTION_reportDownload = FIRST_CALL_TRANSACTION + 35;
        public static final int TRANSACTION_setVipEnabled = FIRST_CALL_TRANSACTION + 36;
        public static final int TRANSACTION_setActivityFlag = FIRST_CALL_TRANSACTION + 37;
        public static final int TRANSACTION_setNotifyUrl = FIRST_CALL_TRANSACTION + 38;
        public static final int TRANSACTION_generateQrCode = FIRST_CALL_TRANSACTION + 39;
        public static final int TRANSACTION_deleteAccount = FIRST_CALL_TRANSACTION + 40;
        public static final int TRANSACTION_queryThirdPartUserInfo = FIRST_CALL_TRANSACTION + 41;
        /**
         * Position 42 gives code 43; the proxy writes the int, the string and then the callback
         * binder under it.
         */
        public static final int TRANSACTION_payWithLilithPoints = FIRST_CALL_TRANSACTION + 42;
        public static final int TRANSACTION_resetQuickLogin = FIRST_CALL_TRANSACTION + 43;
        public static final int TRANSACTION_isNewRegistration = FIRST_CALL_TRANSACTION + 44;
        public static final int TRANSACTION_isStandalone = FIRST_CALL_TRANSACTION + 45;
        public static final int TRANSACTION_getUserInfoBundle = FIRST_CALL_TRANSACTION + 46;
        public static final int TRANSACTION_reportCrash = FIRST_CALL_TRANSACTION + 47;
        public static final int TRANSACTION_startNetworkDiagnose = FIRST_CALL_TRANSACTION + 48;
        public static final int TRANSACTION_killProcessDelayed = FIRST_CALL_TRANSACTION + 49;
        public static final int TRANSACTION_setLocale = FIRST_CALL_TRANSACTION + 50;
        public static final int TRANSACTION_setLoginBgResId = FIRST_CALL_TRANSACTION + 51;
        public static final int TRANSACTION_getUserBundle = FIRST_CALL_TRANSACTION + 52;
        public static final int TRANSACTION_buildQueryParams = FIRST_CALL_TRANSACTION + 53;
        /**
         * The invoke codes run from position 54 to 60 in declaration order.
         */
        public static final int TRANSACTION_invokeBundleCall = FIRST_CALL_TRANSACTION + 54;
        public static final int TRANSACTION_invokeResultCall = FIRST_CALL_TRANSACTION + 55;
        public static final int TRANSACTION_invokeStringCall = FIRST_CALL_TRANSACTION + 56;
        public static final int TRANSACTION_invokeRemoteCall = FIRST_CALL_TRANSACTION + 57;
        public static final int TRANSACTION_invokeStringIntCall = FIRST_CALL_TRANSACTION + 58;
        public static final int TRANSACTION_invokeStringIntStringCall = FIRST_CALL_TRANSACTION + 59;
        public static final int TRANSACTION_invokeStringArrayCall = FIRST_CALL_TRANSACTION + 60;
        public static final int TRANSACTION_consumeGoods = FIRST_CALL_TRANSACTION + 61;
        public static final int TRANSACTION_isSupported = FIRST_CALL_TRANSACTION + 62;
        public static final int TRANSACTION_putCallback = FIRST_CALL_TRANSACTION + 63;
        public static final int TRANSACTION_isAudit = FIRST_CALL_TRANSACTION + 64;
        public static final int TRANSACTION_closeSDKUI = FIRST_CALL_TRANSACTION + 65;
        public static final int TRANSACTION_initReportCenter = FIRST_CALL_TRANSACTION + 66;
        public static final int TRANSACTION_invokeStringResult = FIRST_CALL_TRANSACTION + 67;
        public static final int TRANSACTION_invokeStringIntResult = FIRST_CALL_TRANSACTION + 68;
        /**
         * The highest code, 70 with FIRST_CALL_TRANSACTION at 1; onTransact hands anything above
         * it to Binder.
         */
        public static final int TRANSACTION_getAppId = FIRST_CALL_TRANSACTION + 69;

        public RemoteStubBase() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // in asInterface returns it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy, so a caller must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // A local object found under the descriptor is returned as is and no parceling
            // happens; any other binder is wrapped in a proxy that marshals each call.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // For a same-process binder the returned object is the stub itself and calls run on
            // the caller's thread without any parceling.
            return (iface instanceof RemoteService) ? (RemoteService) iface : new RemoteServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder; this object is what the service hands out to other
            // processes.
            return this;
        }

        /**
         * A Bundle is preceded by a presence marker: 0 for null, 1 when the Bundle follows.
         */
        static void writeBundle(Parcel p, Bundle bundle) {
            if (bundle != null) {
                p.writeInt(1);
                // The Bundle writes its own length-prefixed contents, which Bundle.CREATOR reads
                // back in readBundle.
                bundle.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        static Bundle readBundle(Parcel p) {
            // Any non-zero marker means a Bundle follows; a 0 marker yields null and reads nothing
            // more from the parcel.
            return p.readInt() != 0 ? Bundle.CREATOR.createFromParcel(p) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answering this code with the descriptor lets the framework report the interface
                // name of this binder to a remote caller.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_getAppId) {
                // For example, code 71 or a system code such as the ping transaction reaches
                // Binder's default handling instead of this switch.
                return super.onTransact(code, data, reply, flags);
            }
            // The caller's token must equal DESCRIPTOR; a mismatch makes enforceInterface throw
            // SecurityException before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the proxy writes them (Java evaluates them left to
            // right). A call with a result writes it after writeNoException and returns at once.
            switch (code) {
                case TRANSACTION_onResume:
                    // readBundle consumes the presence marker and then the Bundle if one follows,
                    // the same steps writeBundle took on the proxy side.
                    this.onResume(readBundle(data));
                    break;
                case TRANSACTION_onPause:
                    this.onPause(readBundle(data));
                    break;
                case TRANSACTION_onStop:
                    this.onStop(readBundle(data));
                    break;
                case TRANSACTION_reportOnNewIntent:
                    this.reportOnNewIntent(readBundle(data));
                    break;
                case TRANSACTION_reportStart:
                    this.reportStart(readBundle(data));
                    break;
                case TRANSACTION_initAdjust:
                    // Nothing follows the token for this call, so nothing is read.
                    this.initAdjust();
                    break;
                case TRANSACTION_onActivityCreate:
                    this.onActivityCreate(readBundle(data));
                    break;
                case TRANSACTION_reportInit:
                    this.reportInit();
                    break;
                case TRANSACTION_applyConfig:
                    this.applyConfig(readBundle(data));
                    break;
                case TRANSACTION_reportPrePay:
                    this.reportPrePay();
                    break;
                case TRANSACTION_reportPaySuccess:
                    this.reportPaySuccess();
                    break;
                case TRANSACTION_reportPayFailed:
                    this.reportPayFailed();
                    break;
                case TRANSACTION_reportGetVersion:
                    this.reportGetVersion();
                    break;
                case TRANSACTION_setAudit:
                    // Any non-zero int becomes true; the proxy writes 1 for true and 0 for false.
                    this.setAudit(data.readInt() != 0);
                    break;
                case TRANSACTION_clearLastAccount:
                    this.clearLastAccount();
                    break;
                case TRANSACTION_getMobileScore:
                    this.getMobileScore();
                    break;
                case TRANSACTION_getUnHandledTransactions: {
                    // The result returns early, so the common writeNoException at the end is not
                    // written twice.
                    List result = this.getUnHandledTransactions();
                    reply.writeNoException();
                    // writeList stores each element with its type; the proxy reads them back with
                    // readArrayList.
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_hasSession: {
                    boolean result = this.hasSession();
                    reply.writeNoException();
                    // The boolean result goes back as 1 or 0 after the exception header, and the
                    // proxy tests it with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_logEvent:
                    // Java evaluates these reads left to right, so the module int is read first,
                    // then tag, then message.
                    this.logEvent(data.readInt(), data.readString(), data.readString());
                    break;
                case TRANSACTION_logToServer:
                    // The map is read with this interface's class loader so value classes outside
                    // the framework can be found.
                    this.logToServer(data.readString(), data.readString(), data.readHashMap(RemoteService.class.getClassLoader()));
                    break;
                case TRANSACTION_getMobileScoreByCachedTime:
                    // The expiry time arrives as a single int.
                    this.getMobileScoreByCachedTime(data.readInt());
                    break;
                case TRANSACTION_isFeatureEnabled: {
                    boolean result = this.isFeatureEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setGoodInfo:
                    // The middle argument is the boolean flag sent as an int between the two
                    // strings.
                    this.setGoodInfo(data.readString(), data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_refreshUnHandledPurchase:
                    this.refreshUnHandledPurchase();
                    break;
                case TRANSACTION_initParkWayConfig:
                    this.initParkWayConfig(data.readString());
                    break;
                case TRANSACTION_updateRoleInfo:
                    // The int type is read before the Bundle marker, the order the proxy wrote
                    // them.
                    this.updateRoleInfo(data.readInt(), readBundle(data));
                    break;
                case TRANSACTION_reportBeginLogin:
                    this.reportBeginLogin(data.readInt(), data.readString());
                    break;
                case TRANSACTION_reportPurchase:
                    // The double comes after the three strings and before the string array,
                    // matching the proxy's writes.
                    this.reportPurchase(data.readInt(), data.readString(), data.readString(), data.readString(), data.readDouble(), data.createStringArray());
                    break;
                case TRANSACTION_reportGameDebugLog:
                    // Two ints frame two strings: type first, count last.
                    this.reportGameDebugLog(data.readInt(), data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_reportEndLogin:
                    // The last int is the success flag and becomes a boolean.
                    this.reportEndLogin(data.readInt(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_reportEventStrings:
                    // createStringArray returns null when the proxy wrote a null array.
                    this.reportEventStrings(data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_reportAccountTrace:
                    // The map is last and, as for logToServer, resolved with this interface's
                    // class loader.
                    this.reportAccountTrace(data.readString(), data.readString(), data.readString(), data.readHashMap(RemoteService.class.getClassLoader()));
                    break;
                case TRANSACTION_reportTraceLog:
                    // The int type sits between the two strings.
                    this.reportTraceLog(data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_reportEventArray:
                    // The int type comes first here, unlike reportTraceLog.
                    this.reportEventArray(data.readInt(), data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_reportRevenue:
                    // The double revenue follows the three strings, and the params array comes
                    // last.
                    this.reportRevenue(data.readString(), data.readString(), data.readString(), data.readDouble(), data.createStringArray());
                    break;
                case TRANSACTION_reportDownload:
                    // fileSize is read as an int between url and path, and success as the final
                    // int.
                    this.reportDownload(data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_setVipEnabled:
                    // Non-zero means enabled.
                    this.setVipEnabled(data.readInt() != 0);
                    break;
                case TRANSACTION_setActivityFlag:
                    this.setActivityFlag(data.readInt());
                    break;
                case TRANSACTION_setNotifyUrl:
                    this.setNotifyUrl(data.readString());
                    break;
                case TRANSACTION_generateQrCode:
                    // Width is read before height, in the order the proxy writes them.
                    this.generateQrCode(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_deleteAccount:
                    this.deleteAccount();
                    break;
                case TRANSACTION_queryThirdPartUserInfo:
                    this.queryThirdPartUserInfo();
                    break;
                case TRANSACTION_payWithLilithPoints:
                    // The callback arrives as a strong binder and RemoteCallbackStub.asInterface
                    // turns it back into a RemoteCallback the service can call.
                    this.payWithLilithPoints(data.readInt(), data.readString(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_resetQuickLogin:
                    // Only a callback binder follows the token here.
                    this.resetQuickLogin(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_isNewRegistration: {
                    boolean result = this.isNewRegistration();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    // The reply carries the exception header and then the boolean as an int.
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
                    // writeBundle puts the same presence marker in the reply, so a null result
                    // arrives as null at the caller.
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_reportCrash:
                    // The long timestamp is read first, then the tag and the Bundle with its
                    // marker.
                    this.reportCrash(data.readLong(), data.readString(), readBundle(data));
                    break;
                case TRANSACTION_startNetworkDiagnose:
                    // Both strings are read in order: config, then failed reason.
                    this.startNetworkDiagnose(data.readString(), data.readString());
                    break;
                case TRANSACTION_killProcessDelayed:
                    // The delay is read as a long, eight bytes, matching writeLong on the proxy.
                    this.killProcessDelayed(data.readLong());
                    break;
                case TRANSACTION_setLocale:
                    // Language comes before country.
                    this.setLocale(data.readString(), data.readString());
                    break;
                case TRANSACTION_setLoginBgResId:
                    // The image resource id arrives as a plain int.
                    this.setLoginBgResId(data.readInt());
                    break;
                case TRANSACTION_getUserBundle: {
                    Bundle result = this.getUserBundle();
                    reply.writeNoException();
                    // Same marker handling as getUserInfoBundle.
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_buildQueryParams: {
                    String result = this.buildQueryParams();
                    reply.writeNoException();
                    // A null string from the service is written and read back as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_invokeBundleCall:
                    // The Bundle marker and Bundle come before the callback binder.
                    this.invokeBundleCall(readBundle(data), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeResultCall:
                    // Only the callback binder is read.
                    this.invokeResultCall(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringCall:
                    // The method name comes before the callback binder.
                    this.invokeStringCall(data.readString(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeRemoteCall:
                    // Only the callback binder follows the token.
                    this.invokeRemoteCall(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringIntCall:
                    // Method name, then int code, then the callback binder.
                    this.invokeStringIntCall(data.readString(), data.readInt(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringIntStringCall:
                    // The code travels twice: first as a string, then as an int, before the
                    // callback binder.
                    this.invokeStringIntStringCall(data.readString(), data.readString(), data.readInt(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringArrayCall:
                    // The array may be null, as createStringArray returns null for a null array
                    // written by the proxy.
                    this.invokeStringArrayCall(data.readString(), data.createStringArray(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_consumeGoods:
                    // The first array read is the first argument; the proxy's write order decides
                    // which array is which.
                    this.consumeGoods(data.createStringArray(), data.createStringArray());
                    break;
                case TRANSACTION_isSupported: {
                    // The method name is the only argument, and the answer goes back as 1 or 0.
                    boolean result = this.isSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_putCallback: {
                    // The callback binder is read and handed over; the string the service returns
                    // is written after the exception header.
                    String result = this.putCallback(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isAudit: {
                    // The audit state returns as an int after the exception header.
                    boolean result = this.isAudit();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_closeSDKUI:
                    // No arguments are read for these two calls.
                    this.closeSDKUI();
                    break;
                case TRANSACTION_initReportCenter:
                    this.initReportCenter();
                    break;
                case TRANSACTION_invokeStringResult:
                    // Method name, then callback binder; any result travels through the callback.
                    this.invokeStringResult(data.readString(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_invokeStringIntResult:
                    // Method name, int code, callback binder, the same order as
                    // invokeStringIntCall.
                    this.invokeStringIntResult(data.readString(), data.readInt(), RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getAppId: {
                    String result = this.getAppId();
                    reply.writeNoException();
                    // The last code in the range; its string result may be null.
                    reply.writeString(result);
                    return true;
                }
                default:
                    break;
            }
            // Calls with no result still write the exception header, because the proxy's
            // readException always consumes one.
            reply.writeNoException();
            return true;
        }

        /**
         * The caller-side implementation: each method takes a parcel with the token, writes its
         * arguments in declaration order, transacts and reads any result from the reply.
         */
        public static class RemoteServiceProxy implements RemoteService {
            /**
             * The binder of the service, received when the caller bound to it; every transaction
             * goes through it.
             */
            public IBinder remote;

            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder means passing this proxy on to another process
                // passes the service's own binder.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                // The same DESCRIPTOR the stub enforces, so the token always matches.
                return RemoteStubBase.DESCRIPTOR;
            }

            /**
             * Starts a call: a pooled parcel that already holds the interface token.
             */
            private Parcel obtain() {
                Parcel p = Parcel.obtain();
                // The token must be written before any argument, because enforceInterface reads it
                // first on the service side.
                p.writeInterfaceToken(getInterfaceDescriptor());
                return p;
            }

            /**
             * Sends the call and returns the reply positioned after the exception header. The
             * request parcel is recycled here; the caller recycles the reply after reading it.
             */
            private Parcel transact(int code, Parcel p) throws RemoteException {
                // The reply parcel comes from the pool too and is filled by the service's
                // onTransact.
                Parcel q = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous: the caller blocks until the service's
                    // onTransact returns and the reply is filled.
                    this.remote.transact(code, p, q, 0);
                    // readException rethrows an exception the service wrote into the reply;
                    // otherwise it consumes the no-exception header and leaves the reply at the
                    // first result value.
                    q.readException();
                    return q;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the caller never receives the reply, so it is recycled here
                    // before the exception is rethrown.
                    q.recycle();
                    throw e;
                } finally {
                    // The request is recycled whether the call succeeded or failed, so no write
                    // path leaks a parcel.
                    p.recycle();
                }
            }

            @Override
            public void onResume(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                // A void call has nothing to read, so the reply is recycled at once.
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
            public void reportOnNewIntent(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_reportOnNewIntent, p).recycle();
            }

            @Override
            public void reportStart(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_reportStart, p).recycle();
            }

            @Override
            public void initAdjust() throws RemoteException {
                Parcel p = obtain();
                // Only the token goes out for a call without arguments.
                transact(TRANSACTION_initAdjust, p).recycle();
            }

            @Override
            public void onActivityCreate(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_onActivityCreate, p).recycle();
            }

            @Override
            public void reportInit() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_reportInit, p).recycle();
            }

            @Override
            public void applyConfig(Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                transact(TRANSACTION_applyConfig, p).recycle();
            }

            @Override
            public void reportPrePay() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_reportPrePay, p).recycle();
            }

            @Override
            public void reportPaySuccess() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_reportPaySuccess, p).recycle();
            }

            @Override
            public void reportPayFailed() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_reportPayFailed, p).recycle();
            }

            @Override
            public void reportGetVersion() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_reportGetVersion, p).recycle();
            }

            @Override
            public void setAudit(boolean audit) throws RemoteException {
                Parcel p = obtain();
                // true becomes 1 and false 0, which the stub turns back into a boolean with != 0.
                p.writeInt(audit ? 1 : 0);
                transact(TRANSACTION_setAudit, p).recycle();
            }

            @Override
            public void clearLastAccount() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_clearLastAccount, p).recycle();
            }

            @Override
            public void getMobileScore() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_getMobileScore, p).recycle();
            }

            @Override
            public List getUnHandledTransactions() throws RemoteException {
                Parcel p = obtain();
                // The reply is held so the result can be read before it returns to the pool.
                Parcel q = transact(TRANSACTION_getUnHandledTransactions, p);
                try {
                    // readArrayList uses this interface's class loader to rebuild each element the
                    // service wrote with writeList.
                    return q.readArrayList(RemoteService.class.getClassLoader());
                } finally {
                    // The reply is recycled in finally, so it goes back to the pool even when
                    // reading throws.
                    q.recycle();
                }
            }

            @Override
            public boolean hasSession() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_hasSession, p);
                try {
                    // Any non-zero int from the service reads as true.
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
                // The map goes last, after both strings, matching the stub's read order.
                p.writeMap(errInfo);
                transact(TRANSACTION_logToServer, p).recycle();
            }

            @Override
            public void getMobileScoreByCachedTime(int expireTime) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(expireTime);
                transact(TRANSACTION_getMobileScoreByCachedTime, p).recycle();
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
            public void setGoodInfo(String goodId, boolean needFullUserInfo, String notifyUrl) throws RemoteException {
                Parcel p = obtain();
                p.writeString(goodId);
                // The boolean sits between the two strings as 1 or 0.
                p.writeInt(needFullUserInfo ? 1 : 0);
                p.writeString(notifyUrl);
                transact(TRANSACTION_setGoodInfo, p).recycle();
            }

            @Override
            public void refreshUnHandledPurchase() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_refreshUnHandledPurchase, p).recycle();
            }

            @Override
            public void initParkWayConfig(String config) throws RemoteException {
                Parcel p = obtain();
                p.writeString(config);
                transact(TRANSACTION_initParkWayConfig, p).recycle();
            }

            @Override
            public void updateRoleInfo(int type, Bundle data) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                // The int type is written before the Bundle, which the stub reads in the same
                // order.
                writeBundle(p, data);
                transact(TRANSACTION_updateRoleInfo, p).recycle();
            }

            @Override
            public void reportBeginLogin(int type, String loginId) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(loginId);
                transact(TRANSACTION_reportBeginLogin, p).recycle();
            }

            @Override
            public void reportPurchase(int channelNo, String gameOrderNum, String productId, String currency, double totalAmount, String[] extra) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(channelNo);
                p.writeString(gameOrderNum);
                p.writeString(productId);
                p.writeString(currency);
                // The double follows the three strings and precedes the array.
                p.writeDouble(totalAmount);
                // A null array is written as length -1 and reaches the service as null.
                p.writeStringArray(extra);
                transact(TRANSACTION_reportPurchase, p).recycle();
            }

            @Override
            public void reportGameDebugLog(int type, String action, String category, int count) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(action);
                p.writeString(category);
                p.writeInt(count);
                transact(TRANSACTION_reportGameDebugLog, p).recycle();
            }

            @Override
            public void reportEndLogin(int type, String source, String loginId, boolean success) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(type);
                p.writeString(source);
                p.writeString(loginId);
                // The success flag is written last as 1 or 0.
                p.writeInt(success ? 1 : 0);
                transact(TRANSACTION_reportEndLogin, p).recycle();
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
            public void reportAccountTrace(String type, String traceStage, String traceData, Map map) throws RemoteException {
                Parcel p = obtain();
                p.writeString(type);
                p.writeString(traceStage);
                p.writeString(traceData);
                // The map follows the three strings.
                p.writeMap(map);
                transact(TRANSACTION_reportAccountTrace, p).recycle();
            }

            @Override
            public void reportTraceLog(String eventName, int type, String eventData) throws RemoteException {
                Parcel p = obtain();
                p.writeString(eventName);
                p.writeInt(type);
                p.writeString(eventData);
                transact(TRANSACTION_reportTraceLog, p).recycle();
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
            public void reportRevenue(String eventName, String displayName, String currencyType, double revenue, String[] params) throws RemoteException {
                Parcel p = obtain();
                p.writeString(eventName);
                p.writeString(displayName);
                p.writeString(currencyType);
                // The double revenue is written after the currency type.
                p.writeDouble(revenue);
                p.writeStringArray(params);
                transact(TRANSACTION_reportRevenue, p).recycle();
            }

            @Override
            public void reportDownload(String url, int fileSize, String path, String timeCost, boolean success) throws RemoteException {
                Parcel p = obtain();
                p.writeString(url);
                p.writeInt(fileSize);
                p.writeString(path);
                p.writeString(timeCost);
                // success is the final int of the call.
                p.writeInt(success ? 1 : 0);
                transact(TRANSACTION_reportDownload, p).recycle();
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
            public void deleteAccount() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_deleteAccount, p).recycle();
            }

            @Override
            public void queryThirdPartUserInfo() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_queryThirdPartUserInfo, p).recycle();
            }

            @Override
            public void payWithLilithPoints(int spent, String context, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeInt(spent);
                p.writeString(context);
                // A null callback is sent as a null binder; otherwise its binder goes so the
                // service can call back into this process.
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
                    // readBundle reads the marker the service wrote with writeBundle, giving null
                    // when it returned no Bundle.
                    return readBundle(q);
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void reportCrash(long timeStamp, String tag, Bundle bundle) throws RemoteException {
                Parcel p = obtain();
                // The timestamp is written as a long before the tag and the Bundle.
                p.writeLong(timeStamp);
                p.writeString(tag);
                writeBundle(p, bundle);
                transact(TRANSACTION_reportCrash, p).recycle();
            }

            @Override
            public void startNetworkDiagnose(String config, String failedReason) throws RemoteException {
                Parcel p = obtain();
                p.writeString(config);
                p.writeString(failedReason);
                transact(TRANSACTION_startNetworkDiagnose, p).recycle();
            }

            @Override
            public void killProcessDelayed(long time) throws RemoteException {
                Parcel p = obtain();
                // The delay goes out as a long.
                p.writeLong(time);
                transact(TRANSACTION_killProcessDelayed, p).recycle();
            }

            @Override
            public void setLocale(String language, String country) throws RemoteException {
                Parcel p = obtain();
                p.writeString(language);
                // Country follows language, the order the stub reads them.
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
                    // The string may be null when the service returned null.
                    return q.readString();
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void invokeBundleCall(Bundle bundle, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                writeBundle(p, bundle);
                // The Bundle and its marker go out before the callback binder.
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
                // The code is written twice, as a string and then as an int, before the callback
                // binder.
                p.writeString(codeAsString);
                p.writeInt(code);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringIntStringCall, p).recycle();
            }

            @Override
            public void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                // The array may be null; writeStringArray then writes length -1.
                p.writeStringArray(args);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringArrayCall, p).recycle();
            }

            @Override
            public void consumeGoods(String[] skus, String[] tokens) throws RemoteException {
                Parcel p = obtain();
                // skus are written first and tokens second; swapping the writes would swap the
                // arrays on the service side.
                p.writeStringArray(skus);
                p.writeStringArray(tokens);
                transact(TRANSACTION_consumeGoods, p).recycle();
            }

            @Override
            public boolean isSupported(String method) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                // The method name is written before the transaction, and the answer comes back as
                // an int.
                Parcel q = transact(TRANSACTION_isSupported, p);
                try {
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public String putCallback(RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                // Only the callback binder goes out; the service answers with a string.
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel q = transact(TRANSACTION_putCallback, p);
                try {
                    return q.readString();
                } finally {
                    q.recycle();
                }
            }

            @Override
            public boolean isAudit() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_isAudit, p);
                try {
                    // Any non-zero int means the audit flag is set on the service side.
                    return q.readInt() != 0;
                } finally {
                    q.recycle();
                }
            }

            @Override
            public void closeSDKUI() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_closeSDKUI, p).recycle();
            }

            @Override
            public void initReportCenter() throws RemoteException {
                Parcel p = obtain();
                transact(TRANSACTION_initReportCenter, p).recycle();
            }

            @Override
            public void invokeStringResult(String method, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // The result of this call comes back through the callback, not in the reply, which
                // is recycled unread.
                transact(TRANSACTION_invokeStringResult, p).recycle();
            }

            @Override
            public void invokeStringIntResult(String method, int code, RemoteCallback callback) throws RemoteException {
                Parcel p = obtain();
                p.writeString(method);
                p.writeInt(code);
                // Method name, int code and callback binder, in the order the stub reads them.
                p.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_invokeStringIntResult, p).recycle();
            }

            @Override
            public String getAppId() throws RemoteException {
                Parcel p = obtain();
                Parcel q = transact(TRANSACTION_getAppId, p);
                try {
                    // The last call of the interface: its string result is read after the
                    // exception header and the reply is recycled in finally.
                    return q.readString();
                } finally {
                    q.recycle();
                }
            }
        }
    }
}
