/*
 * The SDK's public facade: every call a game makes on the SDK. AbstractLilithSDK and LilithSDK
 * override each method, passing most of them on to the proxy chosen at runtime (a LilithSDKProxy,
 * itself a SdkFacade). A method that no subclass handles does nothing and returns false, an empty
 * string or null; when it carries a callback, the callback is told that the feature is not
 * supported, since the integration behind it is absent from this build.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.galnotra.sdk.base.model.EnvInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.model.WBSuperGroupObject;
import com.galnotra.sdk.base.model.WBWebObject;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;

/**
 * The class is abstract only so it cannot be created directly. It declares no abstract method, so
 * a subclass overrides just what it supports and inherits the defaults below.
 */
public abstract class SdkFacade {

    /**
     * Handed to the Google sign-out module, which answers through it.
     */
    public interface SignOutCallback {
    }

    /**
     * Answers a callback whose feature nothing in this build handles.
     */
    protected static void unsupported(SDKRemoteCallback callback) {
        // A null callback is allowed and simply skipped, so the callback-taking defaults become
        // silent no-ops for it.
        if (callback == null) {
            return;
        }
        // onResult is declared to throw RemoteException. It is caught and logged at warning level,
        // so the failure never reaches the game's call.
        try {
            // Every unsupported feature answers with this same error, success false and null data,
            // so the code cannot tell one unsupported feature from another.
            callback.onResult(false, ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED, null);
        } catch (RemoteException e) {
            LLog.w("SdkFacade", "unsupported:", e);
        }
    }

    /**
     * Both arguments are ignored by default, so neither is checked for null here.
     */
    public void setActivityOption(Activity activity, boolean releaseAll) {
    }

    /**
     * Without an override, the callback hears the unsupported error synchronously, on the caller's
     * thread, before this method returns. The login type is not looked at.
     */
    public void acquireThirdPartyUserInfo(LoginType accountType, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * The address and code are never checked or sent by default; only the callback is answered.
     */
    public void associateEmail(String emailAddress, String emailVerifyCode, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * This has the same default as associateEmail: the number and code are ignored and the
     * callback gets the unsupported error.
     */
    public void associatePhoneNumber(String phoneNum, String verificationCode, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * There is no callback, so with no override the game gets no sign that the bind did not
     * happen.
     */
    public void bindLogin(Activity activity, LoginType type) {
    }

    /**
     * shareType, message and filePath are ignored, and a null callback makes the default a silent
     * no-op.
     */
    public void discordShare(Activity activity, int shareType, String message, String filePath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * This mirrors associateEmail's default: nothing is removed and only the callback is answered.
     */
    public void dissociateEmail(String emailAddress, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void dissociatePhone(String phoneNum, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void facebookAppInvite(Activity activity, String appLink, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * None of the six request arguments is read by default.
     */
    public void facebookGameRequest(Activity activity, String filter, String recipients, String data, String title, int type, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * This overload has no callback, so by default it does nothing at all. The overload below
     * answers its callback with the unsupported error.
     */
    public void facebookLike(Activity activity, String objId) {
    }

    public void facebookLike(Activity activity, String objId, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * Like the plain facebookLike, this stays silent when not overridden.
     */
    public void facebookLikeWithBrowser(Activity activity, String objId) {
    }

    /**
     * lastSendTime and limit are not checked, so a limit of zero or below is not rejected here.
     */
    public void facebookPullGameRequests(String lastSendTime, int limit, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void facebookQueryFriends(Activity activity, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * The five-argument form is silent by default; only the form with a callback reports that
     * sharing is unsupported.
     */
    public void facebookShareLink(Activity activity, String title, String contentUrl, String description, String placeId) {
    }

    public void facebookShareLink(Activity activity, String title, String contentUrl, String description, String placeId, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * Five facebookSharePhoto overloads follow. The three that take a callback answer it with the
     * unsupported error, and the two without one do nothing.
     */
    public void facebookSharePhoto(Activity activity) {
    }

    public void facebookSharePhoto(Activity activity, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void facebookSharePhoto(Activity activity, String srcPath) {
    }

    public void facebookSharePhoto(Activity activity, String srcPath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void facebookSharePhoto(Activity activity, String srcPath, String sharePlace, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void facebookShareVideo(Activity activity, String srcPath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * There is no return value or callback, so by default the game gets no token and no answer.
     */
    public void getFacebookToken(Activity activity) {
    }

    /**
     * This returns an empty string rather than null when not overridden, so callers can test
     * isEmpty without a null check.
     */
    public String getFirebaseToken() {
        return "";
    }

    /**
     * This is also an empty string by default, like getFirebaseToken.
     */
    public String getAppId() {
        return "";
    }

    /**
     * Unlike acquireThirdPartyUserInfo, this has no callback, so the default gives no answer for
     * any login type.
     */
    public void getThirdPartyToken(Activity activity, LoginType type) {
    }

    public void initWeibo(Activity activity) {
    }

    /**
     * shareType and filePath are ignored, so an empty or missing file is not detected here.
     */
    public void instagramShare(Activity activity, int shareType, String filePath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * Both paths may be null as far as the default goes; only the callback is used.
     */
    public void instagramShareToStories(Activity activity, String filePath, String videoPath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * This is false by default, which a caller can use to skip the QQ calls below, whose defaults
     * only report unsupported.
     */
    public boolean isQQInstalled() {
        return false;
    }

    /**
     * This is false by default, matching the wechat share calls below, which do nothing or report
     * unsupported.
     */
    public boolean isWechatInstalled() {
        return false;
    }

    /**
     * This returns false whatever the key, including null or empty.
     */
    public boolean joinQQGroup(Activity activity, String key) {
        return false;
    }

    /**
     * The QQ share methods name their callback appCallBack but answer it exactly as the others do.
     */
    public void qqShareApp(Activity activity, String title, String summary, String picUrl, String appName, int extInt, SDKRemoteCallback appCallBack) {
        unsupported(appCallBack);
    }

    public void qqShareDefault(Activity activity, String targetUrl, String title, String summary, String imageLocalUrl, String appName, int extInt, SDKRemoteCallback appCallBack) {
        unsupported(appCallBack);
    }

    public void qqSharePhoto(Activity activity, String imgUrl, String appName, int extInt, SDKRemoteCallback appCallBack) {
        unsupported(appCallBack);
    }

    /**
     * imageUrlList may be null or empty; the default never reads it.
     */
    public void qqShareQZONE(Activity activity, String summary, String targetUrl, String title, ArrayList<String> imageUrlList, SDKRemoteCallback appCallBack) {
        unsupported(appCallBack);
    }

    /**
     * With no override, no store is queried. The callback gets the unsupported error whatever
     * productIds holds, even null or an empty array.
     */
    public void querySkuItemDetails(String[] productIds, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * This behaves the same as querySkuItemDetails, for subscription items.
     */
    public void querySkuItemDetailsSub(String[] productIds, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * This is a no-op by default; the activity is not finished here.
     */
    public void quit(Activity activity) {
    }

    /**
     * The lifecycle report hooks below are all empty by default, so calling them from each
     * activity callback has no effect without an override.
     */
    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
    }

    public void reportOnCreate(Activity activity) {
    }

    public void reportOnNewIntent(Activity activity, Intent intent) {
    }

    public void reportPause(Activity activity) {
    }

    public void reportResume(Activity activity) {
    }

    public void reportStart(Activity activity) {
    }

    public void reportStop(Activity activity) {
    }

    /**
     * No code is sent by default, and emailAddress is not checked.
     */
    public void sendAssociateEmailVerifyCode(String emailAddress, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void sendAssociatePhoneNumberVerifyCode(String verificationId, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * The default keeps nothing, so calling it has no later effect.
     */
    public void setDefaultLoginBackground(int res) {
    }

    /**
     * None of the three values is kept by the base class, so nothing here changes what a later
     * startPay does.
     */
    public void setGoogleGoodInfo(String goodId, boolean isNeedFullUserInfo, String notifyUrl) {
    }

    public void setPayNotifyUrl(String notifyUrl) {
    }

    /**
     * There is no callback, so an unsupported share is silent; the share methods with callbacks
     * report it instead.
     */
    public void share(Activity ctx, int shareType, String shareShortLink, String shareText) {
    }

    public void showCaptcha(Activity activity) {
    }

    public void showThirdShareInfo(Activity activity) {
    }

    public void startAssociatePhone(Activity activity) {
    }

    public void startBindAccount(Activity activity) {
    }

    public void startBindEmailUseSDK(Activity activity) {
    }

    public void startIdCertification(Activity activity) {
    }

    /**
     * The three startLogin overloads are all silent by default, and none reports that login did
     * not start.
     */
    public void startLogin(Activity activity) {
    }

    /**
     * maxTime is ignored, so zero or negative values are not rejected here.
     */
    public void startLogin(Activity activity, int maxTime) {
    }

    public void startLogin(Activity activity, LoginType type) {
    }

    /**
     * The three startPay overloads and startPaySubscription are empty, so without an override no
     * purchase starts and no result comes back.
     */
    public void startPay(Activity activity, int amount, String productName, String productDesc, String callBackInfo) {
    }

    /**
     * priceBaseUnit and discountValue arrive as strings, and the default parses neither.
     */
    public void startPay(Activity activity, int amount, String productName, String productDesc, String callBackInfo, String priceBaseUnit, String discountValue) {
    }

    public void startPay(Activity activity, String productId, String callBackInfo) {
    }

    public void startPaySubscription(Activity activity, String productId, String callBackInfo) {
    }

    public void startPhoneVerify(Activity activity) {
    }

    public void startProtocolViewV2Ok(Activity activity) {
    }

    public void startProtocolViewV2Confirm(Activity activity) {
    }

    public void startSendEmailCode(Activity activity, String email) {
    }

    /**
     * Both startSwitchAccount overloads do nothing by default.
     */
    public void startSwitchAccount(Activity activity) {
    }

    public void startSwitchAccount(Activity activity, LoginType type) {
    }

    public void switchOrLinkAccount(Activity activity) {
    }

    /**
     * The twitter share methods ignore their text and paths and answer only the callback.
     */
    public void twitterSharePhoto(Activity activity, String localImgUrl, String text, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void twitterShareText(Activity activity, String text, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void twitterShareVideo(Activity activity, String localVideoUrl, String text, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void unBind(Activity activity, LoginType type) {
    }

    public void updateAliAccountInfo(Activity activity) {
    }

    /**
     * Among the wechat share calls below, only the forms taking a callback answer anything by
     * default; the others stay silent.
     */
    public void wechatSharePhoto(Activity activity, int shareType) {
    }

    public void wechatSharePhoto(Activity activity, int shareType, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void wechatSharePhoto(Activity activity, int shareType, String imgLocalSrc) {
    }

    public void wechatSharePhoto(Activity activity, int shareType, String imgLocalSrc, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void wechatShareText(Activity activity, String text, String description, String title, int shareType) {
    }

    public void wechatShareText(Activity activity, String text, String description, String title, int shareType, SDKRemoteCallback shareStateCallback) {
        unsupported(shareStateCallback);
    }

    public void wechatShareUrl(Activity activity, String text, String description, String title, int shareType) {
    }

    /**
     * Here the callback comes before source; the source-only overload below stays silent.
     */
    public void wechatShareUrl(Activity activity, String text, String description, String title, int shareType, SDKRemoteCallback shareStateCallback, String source) {
        unsupported(shareStateCallback);
    }

    public void wechatShareUrl(Activity activity, String text, String description, String title, int shareType, String source) {
    }

    public void wechatShareVideo(Activity activity, String title, String description, String videoURl, int shareType) {
    }

    public void wechatShareVideo(Activity activity, String title, String description, String videoURl, int shareType, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    /**
     * The weibo share methods all take a callback, so each reports unsupported by default.
     * webObject, superGroupObject and msgImages may be null as far as the default goes.
     */
    public void weiboShareDefault(Activity activity, String shareText, String shareTitle, String imagePath, WBWebObject webObject, WBSuperGroupObject superGroupObject, ArrayList<String> msgImages, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboShareMultiImage(Activity activity, ArrayList<String> picList, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboSharePhoto(Activity activity, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboSharePhoto(Activity activity, String picLocalPath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboShareSuperGroup(Activity activity, WBSuperGroupObject superGroupObjParam, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboShareText(Activity activity, String text, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboShareUrl(Activity activity, WBWebObject mediaObjParam, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void weiboShareVideo(Activity activity, String videoPath, SDKRemoteCallback callback) {
        unsupported(callback);
    }

    public void showPersonalInfo(Activity activity, EnvInfo envInfo) {
    }

    public void startBindEmail(Activity activity, String bindEmail, String verificationCode) {
    }

    public void startProtocolView(Activity activity) {
    }

    /**
     * This returns nothing and takes no callback, so the default produces no code image and gives
     * no signal. width and height are not checked.
     */
    public void generateQRCode(int width, int height) {
    }

    public void startVerifyService(Activity activity, String serviceType, String ext, String notifyUrl, String flag) {
    }

    /**
     * This is null by default, meaning no user, so callers must check before reading fields.
     */
    public User queryCurrentUser() {
        return null;
    }

    /**
     * This is also null by default.
     */
    public UserInfo queryCurrentUserInfo() {
        return null;
    }

    public void queryThirdPartUserInfo() {
    }

    /**
     * The report methods return false by default; the varargs may be empty or null, and none of
     * them is read.
     */
    public boolean reportToLilith(String sdkParam, String... args) {
        return false;
    }

    public boolean reportToLilithImmediate(String sdkParam, String... args) {
        return false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Both report overloads, with or without sdkType, return false without reading any argument.
     */
    public boolean report(String eventName, String displayName, String... params) {
        return false;
    }

    public boolean report(int sdkType, String eventName, String displayName, String... params) {
        return false;
    }

    /**
     * revenue and currencyType are ignored, so any value, including negative or NaN, gives false.
     */
    public boolean reportWithRevenue(String eventName, String displayName, String currencyType, double revenue, String... params) {
        return false;
    }

    public boolean reportWithRevenue(int sdkType, String eventName, String displayName, String currencyType, double revenue, String... params) {
        return false;
    }

    /**
     * This is false by default, so no auto login is offered without an override.
     */
    public boolean isAutoLoginSupported() {
        return false;
    }

    public void startNetworkDiagnoseWithPage(Activity activity, String failedReason) {
    }

    public void startNetworkDiagnoseWithConfig(Activity activity, String config, String failedReason) {
    }

    /**
     * eventDataJson is not parsed by default, so malformed JSON still just yields false.
     */
    public boolean reportJsonToLilithImmediate(String eventName, String eventDataJson) {
        return false;
    }

    public boolean reportGameDebugEvent(String eventName, String displayName, int type) {
        return false;
    }

    /**
     * The flag is not kept by default, so googleSignIn below is unaffected.
     */
    public void setIsGoogleAutoSignIn(boolean autoSignIn) {
    }

    public void googleSignIn(Activity activity) {
    }

    /**
     * The callback is never called by default, unlike the SDKRemoteCallback methods, since
     * SignOutCallback declares no method to call.
     */
    public void googleSignOut(SignOutCallback callback) {
    }

    /**
     * infoType is not checked against any range by default.
     */
    public void reportRoleInfo(Activity activity, int infoType, RoleInfo roleInfo) {
    }

    public void openVipMode(boolean enable) {
    }

    public void setAudit(boolean audit) {
    }

    /**
     * The Google achievement and leaderboard calls are all empty by default; values such as
     * increments and scores are not checked.
     */
    public void showGoogleAchievements() {
    }

    public void googleAchievements(String type) {
    }

    public void googleAchievementsIncrement(String type, int value) {
    }

    public void googleLeaderBoard(String type, int score) {
    }

    public void showGoogleLeaderBoard(String type) {
    }

    /**
     * This is false by default, so without an override every user reads as not newly registered.
     */
    public boolean isCurrentUserNewReg() {
        return false;
    }

    /**
     * This returns false by default and clears nothing.
     */
    public boolean clearAutoLogin() {
        return false;
    }

}
