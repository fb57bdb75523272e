/*
 * Gives one abstract entry point for the SDK, which passes almost every public call on to a single
 * proxy object chosen at runtime. setApplication stores the Application weakly, reads the
 * lilith_sdk_is_foreign configuration flag and then loads either the abroad or the domestic proxy
 * class by reflection, so it must run before any other call can have an effect. Each forwarding
 * method checks proxy for null and quietly does nothing, or returns an empty or false default,
 * while no proxy exists. Many payment, share, login and bind methods also send a trace record
 * through LLog after the forward, built from their own arguments. setLocale is the one method that
 * changes state without the proxy, working directly on the application resources.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galnotra.sdk.base.model.EnvInfo;
import com.galnotra.sdk.base.model.WBSuperGroupObject;
import com.galnotra.sdk.base.model.WBWebObject;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public abstract class AbstractLilithSDK extends SdkFacade {

    /**
     * Log tag for the LLog warning and debug lines this class writes when proxy creation or trace
     * building fails.
     */
    public static final String TAG = "AbstractLilithSDK";
    /**
     * Held weakly so this object does not keep the Application alive. It stays null until
     * setApplication gets a non-null app, and getApplication turns both that case and a cleared
     * reference into a null result.
     */
    public WeakReference<Application> applicationRef;

    /**
     * The single delegate behind nearly every public method. It is null until initProxy succeeds,
     * and those methods do nothing while it is null. Each call to setApplication with a usable
     * context replaces it.
     */
    public LilithSDKProxy proxy;

    /**
     * Overwritten by initProxy from configuration, so isForeign reports false until setApplication
     * has run with a usable context.
     */
    public boolean foreign = false;

    public boolean ready = false;

    /**
     * Chooses, builds and wires up the proxy. The null check covers direct calls, although
     * setApplication already passes only a non-null context.
     */
    private void initProxy(Context context) {
        if (context == null) {
            return;
        }
        String classname = null;
        // Reads the boolean flag with false as the fallback argument. The result both picks the
        // proxy class below and becomes the value isForeign returns from then on.
        foreign = AppUtils.getConfigValue(context, "lilith_sdk_is_foreign", false);
        // Only the class name is chosen here: true gives the abroad proxy and false the domestic
        // one. The class is loaded by name at runtime, so this class has no compile-time reference
        // to either implementation.
        if (foreign) {
            classname = "com.galnotra.sdk.abroad.LilithSDKAbroadProxy";
        } else {
            classname = "com.galnotra.sdk.domestic.LilithSDKDomesticProxy";
        }
        try {
            //验证一下是否实现了SdkFacade
            Class<SdkFacade> facadeClass = SdkFacade.class;
            // Class.forName throws ClassNotFoundException when the named class is not on the
            // classpath. The catch below turns that into a warning and leaves proxy as it was,
            // which is null on a first call.
            Class<?> proxyClass = Class.forName(classname);
            // A class is only instantiated when it is a subtype of SdkFacade. Otherwise nothing
            // happens and proxy keeps its earlier value.
            if (facadeClass.isAssignableFrom(proxyClass)) {
                // newInstance needs an accessible no-argument constructor. The cast throws
                // ClassCastException for a facade that is not a LilithSDKProxy, and the catch
                // swallows that as well. proxy is assigned before the two calls below, so if
                // either of them throws, the field keeps the partly set-up object.
                proxy = (LilithSDKProxy) proxyClass.newInstance();
                // setCaller runs before initOAid, so the new proxy already holds a reference to
                // this SDK when its OAID setup starts.
                proxy.setCaller(this);
                proxy.initOAid(context);
            }
        } catch (Exception e) {
            // Every reflection or setup failure is only logged as a warning. Callers find out only
            // through the later no-op behaviour of the forwarding methods.
            LLog.w(TAG, "onProxyCreate:", e);
        }
    }

    //初始化调用
    private void onInitialize() {

    }

    /**
     * Contract for an object that receives a back-reference to this SDK through setCaller,
     * matching the setCaller call that initProxy makes on each new proxy.
     */
    public interface CallerAware {
        void setCaller(AbstractLilithSDK caller);
    }

    /**
     * @return application context，application 不存在时返回 null
     */
    public Context getContext() {
        // Derived on every call from the weakly held Application. It therefore returns null both
        // before setApplication and after the Application has been collected, and setApplication
        // and setLocale rely on that null to stop early.
        Application application = getApplication();
        if (application != null) {
            return application.getApplicationContext();
        } else {
            return null;
        }
    }


    /**
     * Passes the activity and releaseAll on to the proxy's setActivityOption. With no proxy it has
     * no effect.
     */
    @Override
    public void setActivityOption(Activity activity, boolean releaseAll) {
        if (proxy != null) {
            proxy.setActivityOption(activity, releaseAll);
        }
    }

    /**
     * @param app 为了获取ApplicationContext
     */
    public void setApplication(Application app) {
        // A null app is ignored entirely, leaving any earlier reference and proxy in place. A
        // non-null app replaces the reference and then rebuilds the proxy, so calling this twice
        // creates a second proxy instance and reads the foreign flag again.
        if (app != null) {
            applicationRef = new WeakReference<>(app);
            // The context is read back through getContext rather than taken from app directly.
            // While app is held in this local variable, it can be null only if
            // getApplicationContext returns null.
            Context context = getContext();
            if (context != null) {
                initProxy(context);
            }
        }
    }

    /**
     * Like every forward in this class, this is a no-op when proxy is null. The callback is then
     * never invoked, so a caller waiting on it gets no answer at all.
     */
    @Override
    public void acquireThirdPartyUserInfo(LoginType accountType, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.acquireThirdPartyUserInfo(accountType, callback);
        }
    }

    /**
     * 与邮箱账号关联
     *
     * @param emailAddress    邮箱地址
     * @param emailVerifyCode 邮箱验证码
     * @param callback        回调
     */
    @Override
    public void associateEmail(String emailAddress, String emailVerifyCode, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.associateEmail(emailAddress, emailVerifyCode, callback);
        }
    }

    /**
     * 与手机账号关联
     *
     * @param phoneNum           手机号
     * @param verificationCode 验证码
     * @param callback           回调
     */
    @Override
    public void associatePhoneNumber(String phoneNum, String verificationCode, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.associatePhoneNumber(phoneNum, verificationCode, callback);
        }
    }

    //初始化sdk
    public void initialize() {
        onInitialize();
    }

    /**
     * 绑定一种登录方式
     *
     * @param activity
     * @param type
     */
    @Override
    public void bindLogin(Activity activity, LoginType type) {
        // Unlike startBindAccount and startBindEmail, this bind entry sends no trace record.
        if (proxy != null) {
            proxy.bindLogin(activity, type);
        }
    }

    /**
     * discord分享
     *
     * @param activity           activity
     * @param shareType          操作类型
     * @param callback           回调
     */
    @Override
    public void discordShare(Activity activity, int shareType, String message, String filePath, SDKRemoteCallback callback) {
        // message and filePath reach the proxy unchanged, and nothing about the share is logged
        // here.
        if (proxy != null) {
            proxy.discordShare(activity, shareType, message, filePath, callback);
        }
    }

    /**
     * 与邮箱账号取消关联
     *
     * @param emailAddress 邮箱地址
     * @param callback     回调
     */
    @Override
    public void dissociateEmail(String emailAddress, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.dissociateEmail(emailAddress, callback);
        }
    }

    /**
     * 与手机账号取消关联
     *
     * @param phoneNum 手机号
     * @param callback 回调
     */
    @Override
    public void dissociatePhone(String phoneNum, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.dissociatePhone(phoneNum, callback);
        }
    }

    /**
     * Facebook app invite
     *
     * @param activity activity
     * @param appLink  应用分享链接
     * @param callback 回调
     */
    @Override
    public void facebookAppInvite(Activity activity, String appLink, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookAppInvite(activity, appLink, callback);
        }
    }

    /**
     * 邀请好友的facebook对话框
     *
     * @param activity        activity
     * @param filter          使用者信息过滤
     * @param recipients      被邀请者id列表
     * @param data            提交的数据
     * @param title           title
     * @param type            请求类型
     * @param callback        回调
     */
    @Override
    public void facebookGameRequest(Activity activity, String filter, String recipients, String data, String title, int type, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookGameRequest(activity, filter, recipients, data, title, type, callback);
        }
    }

    /**
     * facebook默认方式触发like
     *
     * @param activity
     * @param objId    需要like的表述，比如In3ytee
     */
    @Override
    public void facebookLike(Activity activity, String objId) {
        // The overload without a callback goes to the proxy's own two-argument method rather than
        // calling the three-argument one with a null callback.
        if (proxy != null) {
            proxy.facebookLike(activity, objId);
        }
    }

    /**
     * facebook默认方式触发like
     *
     * @param activity activity
     * @param objId    需要like的表述，比如In3ytee
     * @param callback 回调接口
     */
    @Override
    public void facebookLike(Activity activity, String objId, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookLike(activity, objId, callback);
        }
    }

    /**
     * 拉起浏览器触发facebook like
     *
     * @param activity activity
     * @param objId    facebook like id
     */
    @Override
    public void facebookLikeWithBrowser(Activity activity, String objId) {
        if (proxy != null) {
            proxy.facebookLikeWithBrowser(activity, objId);
        }
    }

    /**
     * 拉取facebook游戏请求
     *
     * @param lastSendTime last Send time
     * @param limit        number
     * @param callback     回调
     */
    @Override
    public void facebookPullGameRequests(String lastSendTime, int limit, SDKRemoteCallback callback) {
        // lastSendTime stays a String and limit is passed as given. No range check on limit
        // happens at this layer, so zero or negative values reach the proxy.
        if (proxy != null) {
            proxy.facebookPullGameRequests(lastSendTime, limit, callback);
        }
    }

    /**
     * 查询facebook好友
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void facebookQueryFriends(Activity activity, final SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookQueryFriends(activity, callback);
        }
    }

    /**
     * facebook 分享链接
     *
     * @param activity    当前Activity
     * @param title       分享的标题
     * @param contentUrl  分享的链接
     * @param description 分享的内容
     * @param placeId     分享到哪
     */
    @Override
    public void facebookShareLink(Activity activity, String title, String contentUrl,
                                  String description, String placeId) {
        // Like facebookLike, each link-share overload maps to the proxy method with the same
        // parameter list instead of one overload calling the other.
        if (proxy != null) {
            proxy.facebookShareLink(activity, title, contentUrl, description, placeId);
        }
    }

    @Override
    public void facebookShareLink(Activity activity, String title, String contentUrl, String description, String placeId, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookShareLink(activity, title, contentUrl, description, placeId, callback);
        }
    }

    /**
     * 带用户界面的分享图片方式
     *
     * @param activity 当前activity
     */
    @Override
    public void facebookSharePhoto(Activity activity) {
        // Each of the five facebookSharePhoto overloads maps to the proxy overload with the
        // identical parameter list, and none of them fills in defaults here.
        if (proxy != null) {
            proxy.facebookSharePhoto(activity);
        }
    }

    /**
     * 带回调的分享图片方式
     *
     * @param activity 当前activity
     * @param callback 回调
     */
    @Override
    public void facebookSharePhoto(Activity activity, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookSharePhoto(activity, callback);
        }
    }

    /**
     * 默认方式分享图片
     *
     * @param activity 当前activity
     * @param srcPath  图片路径
     */
    @Override
    public void facebookSharePhoto(Activity activity, String srcPath) {
        if (proxy != null) {
            proxy.facebookSharePhoto(activity, srcPath);
        }
    }

    /**
     * 带回调的分享图片方式
     *
     * @param activity 当前Activity
     * @param srcPath  图片Path
     * @param callback 回调
     */
    @Override
    public void facebookSharePhoto(Activity activity, String srcPath, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookSharePhoto(activity, srcPath, callback);
        }
    }

    @Override
    public void facebookSharePhoto(Activity activity, String srcPath, String sharePlace, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookSharePhoto(activity, srcPath, sharePlace, callback);
        }
    }

    /**
     * facebook 分享视频
     *
     * @param activity 当前Activity
     * @param srcPath  视频path
     */
    @Override
    public void facebookShareVideo(Activity activity, String srcPath, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.facebookShareVideo(activity, srcPath, callback);
        }
    }

    /**
     * @return AppId
     */
    @Override
    public abstract String getAppId();

    /**
     * @return 获取当前application
     */
    public Application getApplication() {
        // applicationRef is null until setApplication receives a non-null app. After that, get()
        // can still return null once nothing else holds the Application strongly.
        if (applicationRef == null) {
            return null;
        }
        return this.applicationRef.get();
    }

    /**
     * Facebook获取登录信息
     *
     * @param activity 登录activity
     */
    @Override
    public void getFacebookToken(Activity activity) {
        // Routes through getThirdPartyToken with the Facebook login type. A subclass that
        // overrides getThirdPartyToken therefore changes this path too, and the null-proxy check
        // happens there.
        getThirdPartyToken(activity, LoginType.TYPE_FACEBOOK_LOGIN);
    }

    /**
     * 获取firebase token
     *
     * @return 获取firebase token，未初始化时返回空字符串
     */
    @Override
    public String getFirebaseToken() {
        // Without a proxy the result is an empty string rather than null. When a proxy exists, its
        // return value is passed through as is.
        if (proxy != null) {
            return proxy.getFirebaseToken();
        }
        return "";
    }

    /**
     * @return GameId
     */
    public abstract String getGameId();

    /**
     * @return 获取远程服务访问接口
     */
    public abstract RemoteService getRemoteService();

    /**
     * 获取第三方登录信息
     */
    @Override
    public void getThirdPartyToken(Activity activity, LoginType type) {
        if (proxy != null) {
            proxy.getThirdPartyToken(activity, type);
        }
    }

    /**
     * 初始化微博SDK
     *
     * @param activity
     */
    @Override
    public void initWeibo(Activity activity) {
        // Weibo setup is delegated as well, so before setApplication this call leaves the Weibo
        // SDK uninitialised and the later weibo share forwards do nothing either.
        if (proxy != null) {
            proxy.initWeibo(activity);
        }
    }

    /**
     * Instagram分享
     *
     * @param activity        activity
     * @param shareType       类型
     * @param filePath        文件路径
     * @param callback        回调
     */
    @Override
    public void instagramShare(Activity activity, int shareType, String filePath, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.instagramShare(activity, shareType, filePath, callback);
        }
    }

    /**
     * Instagram分享到Stories
     *
     * @param activity       activity
     * @param filePath       filePath
     * @param videoPath      videoPath
     * @param callback       回调
     */
    @Override
    public void instagramShareToStories(Activity activity, String filePath, String videoPath, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.instagramShareToStories(activity, filePath, videoPath, callback);
        }
    }

    /**
     * @return 是否是国外版
     */
    public boolean isForeign() {
        // Returns the value initProxy read. It stays false if setApplication was never called with
        // a usable context.
        return foreign;
    }

    /**
     * @return QQ是否被安装在手机上
     */
    @Override
    public boolean isQQInstalled() {
        // Gives false without a proxy, so an uninitialised SDK reports QQ as not installed instead
        // of failing. isWechatInstalled below follows the same rule.
        if (proxy != null) {
            return proxy.isQQInstalled();
        }
        return false;
    }

    /**
     * 微信是否被安装到手机上
     *
     * @return true or false
     */
    @Override
    public boolean isWechatInstalled() {
        if (proxy != null) {
            return proxy.isWechatInstalled();
        }
        return false;
    }

    /**
     * 打开qq群方法
     *
     * @param key qq value
     * @return 是否成功打开
     */
    @Override
    public boolean joinQQGroup(Activity activity, String key) {
        // Gives false both when no proxy exists and when the proxy reports a failure, so the
        // return value cannot tell those two cases apart.
        if (proxy != null) {
            return proxy.joinQQGroup(activity, key);
        }
        return false;
    }

    /**
     * 分享app给QQ好友的方法
     *
     * @param activity    当前activity
     * @param title       分享的title
     * @param summary     摘要
     * @param picUrl      图片Url
     * @param appName     应用名称
     * @param extInt      扩展标志
     * @param appCallBack 回调
     */
    @Override
    public void qqShareApp(Activity activity, String title, String summary, String picUrl,
                           String appName, int extInt, SDKRemoteCallback appCallBack) {
        if (proxy != null) {
            proxy.qqShareApp(activity, title, summary, picUrl, appName, extInt, appCallBack);
            // The trace is sent only after the proxy call returns and only when a proxy exists.
            // Its detail string is built by plain concatenation of the raw arguments, so a null
            // title or summary appears as the text null.
            LLog.reportTraceLog("share_qq_app", "share",
                    "title=" + title + "back_app_name=" + appName + ",ext_int=" + extInt + ",url=" + picUrl + ",summary=" + summary);
        }
    }

    /**
     * qq圖文信息分享方法
     *
     * @param activity      activity
     * @param targetUrl     Url
     * @param title         title
     * @param summary       摘要
     * @param imageLocalUrl 本地图片路径
     * @param appName       平台
     * @param extInt        扩展标志
     * @param appCallBack   回调接口
     */
    @Override
    public void qqShareDefault(Activity activity, String targetUrl, String title, String summary,
                               String imageLocalUrl, String appName, int extInt, SDKRemoteCallback appCallBack) {
        if (proxy != null) {
            proxy.qqShareDefault(activity, targetUrl, title, summary, imageLocalUrl, appName, extInt, appCallBack);
            LLog.reportTraceLog("share_qq_def", "share",
                    "target_url=" + targetUrl + ",title=,summary=" + summary + ",image_url=" + imageLocalUrl + ",back_app_name=" + appName + ",ext_int=" + extInt);
        }
    }

    /**
     * QQ发送图片Url的方法
     *
     * @param activity    当前activity
     * @param imgUrl      图片Url
     * @param appName     平台
     * @param extInt      扩展标志
     * @param appCallBack 当前回调
     */
    @Override
    public void qqSharePhoto(Activity activity, String imgUrl, String appName, int extInt, SDKRemoteCallback appCallBack) {
        if (proxy != null) {
            proxy.qqSharePhoto(activity, imgUrl, appName, extInt, appCallBack);
            // For example, appName demo, extInt 1 and imgUrl u produce the detail
            // back_appName=demo,ext_int=1,url=u under the share_qq_pho event.
            LLog.reportTraceLog("share_qq_pho", "share", "back_appName=" + appName + ",ext_int=" + extInt + ",url=" + imgUrl);
        }
    }

    /**
     * 分享到QQ空间方法
     *
     * @param activity      当前activity
     * @param summary       摘要
     * @param targetUrl     要分享的链接Url
     * @param title         分享的title
     * @param imageUrlList 图片List
     * @param appCallBack   callback
     */
    @Override
    public void qqShareQZONE(Activity activity, String summary, String targetUrl, String title,
                             ArrayList<String> imageUrlList, SDKRemoteCallback appCallBack) {
        if (proxy != null) {
            proxy.qqShareQZONE(activity, summary, targetUrl, title, imageUrlList, appCallBack);
            LLog.reportTraceLog("share_qq_qz", "share", "title=" + title + ",summary=" + summary + ",url=" + targetUrl);
        }
    }

    /**
     * 查询商品详情
     *
     * @param productIds 商品ID set
     * @param callback   异步回调
     */
    @Override
    public void querySkuItemDetails(String[] productIds, SDKRemoteCallback callback) {
        if (proxy != null) {
            // The query is forwarded first, so an exception while the trace is being built cannot
            // stop it. The try block protects only the logging, and a failure there is logged at
            // debug level.
            proxy.querySkuItemDetails(productIds, callback);
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("skuType=").append("inapp");
                // A null array is written as the text null. Otherwise Arrays.asList gives list
                // formatting: for example, {"a","b"} produces the detail
                // skuType=inappproductIds=[a, b].
                buffer.append("productIds=").append(productIds == null?"null":Arrays.asList(productIds));
                LLog.reportTraceLog("query_sku_detail_v5","pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"start querySkuItemDetails fail",e);
            }
        }
    }

    /**
     * 查询订阅信息
     *
     * @param productIds 商品ID set
     * @param callback 异步回调
     */
    @Override
    public void querySkuItemDetailsSub(String[] productIds, SDKRemoteCallback callback) {
        if (proxy != null) {
            // Same pattern as querySkuItemDetails. Only the proxy method, the skuType value subs
            // and the trace event name differ.
            proxy.querySkuItemDetailsSub(productIds, callback);
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("skuType=").append("subs");
                buffer.append("productIds=").append(productIds == null?"null":Arrays.asList(productIds));
                LLog.reportTraceLog("query_sku_detail_sub_v5","pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"start querySkuItemDetailsSub fail",e);
            }
        }
    }

    /**
     * 退出
     */
    @Override
    public void quit(Activity activity) {
        if (proxy != null) {
            proxy.quit(activity);
        }
    }

    /**
     * @param activity activity
     * @param keyCode  状态码
     * @param event    事件
     */
    @Override
    public void reportKeyUpEvent(final Activity activity, int keyCode, KeyEvent event) {
        // The key and lifecycle hooks from here through reportStop only forward. They send no
        // trace and do nothing until setApplication has created the proxy.
        if (proxy != null) {
            proxy.reportKeyUpEvent(activity, keyCode, event);
        }
    }

    /**
     * @param activity activity
     */
    @Override
    public void reportOnCreate(final Activity activity) {
        if (proxy != null) {
            proxy.reportOnCreate(activity);
        }
    }

    /**
     * @param activity activity
     * @param intent   intent
     */
    @Override
    public void reportOnNewIntent(final Activity activity, final Intent intent) {
        if (proxy != null) {
            proxy.reportOnNewIntent(activity, intent);
        }
    }

    /**
     * @param activity activity
     */
    @Override
    public void reportPause(final Activity activity) {
        if (proxy != null) {
            proxy.reportPause(activity);
        }
    }

    /**
     * @param activity activity
     */
    @Override
    public void reportResume(final Activity activity) {
        if (proxy != null) {
            proxy.reportResume(activity);
        }
    }

    /**
     * @param activity activity
     */
    @Override
    public void reportStart(final Activity activity) {
        if (proxy != null) {
            proxy.reportStart(activity);
        }
    }

    /**
     * @param activity activity
     */
    @Override
    public void reportStop(final Activity activity) {
        if (proxy != null) {
            proxy.reportStop(activity);
        }
    }

    /**
     * 发送邮箱验证码
     *
     * @param emailAddress 邮箱地址
     * @param callback     回调
     */
    @Override
    public void sendAssociateEmailVerifyCode(String emailAddress, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.sendAssociateEmailVerifyCode(emailAddress, callback);
        }
    }

    /**
     * 发送绑定手机验证码
     *
     * @param verificationId 验证码Id
     * @param callback       回调
     */
    @Override
    public void sendAssociatePhoneNumberVerifyCode(String verificationId, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.sendAssociatePhoneNumberVerifyCode(verificationId, callback);
        }
    }

    /**
     * 登录界面默认背景图
     *
     * @param res 背景图片
     */
    @Override
    public void setDefaultLoginBackground(int res) {
        // res is an int resource identifier and is forwarded unchanged. Nothing at this layer
        // checks that it refers to an existing resource.
        if (proxy != null) {
            proxy.setDefaultLoginBackground(res);
        }
    }

    /**
     * 设置Google商品信息
     *
     * @param goodId             商品id
     * @param isNeedFullUserInfo 是否为个性化优惠
     * @param notifyUrl          自定义支付后通知地址
     */
    @Override
    public void setGoogleGoodInfo(String goodId, boolean isNeedFullUserInfo, String notifyUrl) {
        if (proxy != null) {
            // The proxy gets the raw values, but the trace maps both null and empty goodId or
            // notifyUrl to the text null. The boolean is appended as true or false, so for goodId
            // g1 and false the detail starts with productId=g1isOfferPersonalized=false.
            proxy.setGoogleGoodInfo(goodId, isNeedFullUserInfo, notifyUrl);
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("productId=").append(TextUtils.isEmpty(goodId)?"null":goodId);
                buffer.append("isOfferPersonalized=").append(isNeedFullUserInfo);
                buffer.append("notify_url=").append(TextUtils.isEmpty(notifyUrl)?"null":notifyUrl);
                LLog.reportTraceLog("pay_set_google_info_v5","pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"setGoogleGoodInfo fail",e);
            }
        }
    }


    public void setLocale(Locale locale){
        // Returns quietly at the first missing piece: a null locale, no context (no application
        // was set, or it has been collected), or null resources or configuration.
        if(locale == null){
            return;
        }
        Context context = getContext();
        if(context == null){
            return;
        }
        Resources resources = context.getResources();
        if(resources == null) {
            return;
        }
        // The Configuration returned by getConfiguration is changed in place and then applied with
        // updateConfiguration. The change therefore targets the resources of the application
        // context that getContext returns.
        Configuration configuration = resources.getConfiguration();
        if(configuration == null){
            return;
        }
        // From API 24 on, both the primary locale and a one-entry LocaleList are set so that
        // getLocales agrees with the locale. Older versions only have the public locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        }else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }

    /**
     * 设置支付通知地址
     *
     * @param notifyUrl
     */
    @Override
    public void setPayNotifyUrl(String notifyUrl) {
        // The URL goes into the trace as given, and concatenation turns a null value into the text
        // null.
        if (proxy != null) {
            proxy.setPayNotifyUrl(notifyUrl);
            LLog.reportTraceLog("pay_n_f_url_set", "pay", "notify_url=" + notifyUrl);
        }
    }

    /**
     * 分享
     *
     * @param shareType      分享类型
     * @param shareShortLink 分享的短连接
     * @param shareText      分享的文字
     */
    @Override
    public void share(Activity ctx, int shareType, String shareShortLink, String shareText) {
        if (proxy != null) {
            proxy.share(ctx, shareType, shareShortLink, shareText);
        }
    }

    /**
     * 呼出验证码授权码登陆
     *
     * @param activity activity
     */
    @Override
    public void showCaptcha(Activity activity) {
        if (proxy != null) {
            proxy.showCaptcha(activity);
        }
    }

    @Override
    /**
     * @param activity 一般为游戏的activity
     * @param envInfo 环境信息
     */
    public void showPersonalInfo(Activity activity, EnvInfo envInfo) {
        // envInfo is forwarded unchanged. Nothing in this class reads it.
        if (proxy != null) {
            proxy.showPersonalInfo(activity, envInfo);
        }
    }

    @Override
    public void showThirdShareInfo(Activity activity) {
        if (proxy != null) {
            proxy.showThirdShareInfo(activity);
        }
    }

    @Override
    public void startAssociatePhone(Activity activity) {
        if (proxy != null) {
            proxy.startAssociatePhone(activity);
        }
    }

    /**
     * 开启绑定其他账号功能，在游戏登录成功后调用
     */
    @Override
    @Deprecated
    public void startBindAccount(Activity activity) {
        if (proxy != null) {
            // Although deprecated, this method still forwards to the proxy, and its trace has an
            // empty detail string. The trace therefore records only that the call happened, not
            // which activity made it.
            proxy.startBindAccount(activity);
            LLog.reportTraceLog("acc_b", "bind", "");
        }
    }

    @Override
    /**
     * 開始绑定帳號
     *
     * @param bindEmail 待绑定帳號
     * @param verificationCode 验证码
     */
    public void startBindEmail(Activity activity, String bindEmail, String verificationCode) {
        if (proxy != null) {
            // Neither the email nor the code goes into the trace. The acc_e event under bind with
            // empty detail is the same one that startSendEmailCode sends.
            proxy.startBindEmail(activity, bindEmail, verificationCode);
            LLog.reportTraceLog("acc_e", "bind", "");
        }
    }

    @Override
    public void startBindEmailUseSDK(Activity activity) {
        if (proxy != null) {
            proxy.startBindEmailUseSDK(activity);
        }
    }

    @Override
    public void startIdCertification(Activity activity) {
        if (proxy != null) {
            proxy.startIdCertification(activity);
            // As with the other start methods, the trace is sent only after the forward, so a call
            // made before the proxy exists leaves no trace at all.
            LLog.reportTraceLog("id_start", "IdCertification", "");
        }
    }

    /**
     * 打开默认登录界面
     *
     * @param activity activity
     */
    @Override
    public void startLogin(Activity activity) {
        // The one-argument overload and the maxTime overload send the same login_start trace with
        // empty detail, so maxTime never appears in it. The LoginType overload uses LLog.tr
        // instead and adds the type.
        if (proxy != null) {
            proxy.startLogin(activity);
            LLog.reportTraceLog("login_start", "login", "");
        }
    }

    /**
     * @param activity activity
     * @param maxTime  最大持续时间
     */
    @Override
    public void startLogin(Activity activity, int maxTime) {
        if (proxy != null) {
            proxy.startLogin(activity, maxTime);
            LLog.reportTraceLog("login_start", "login", "");
        }
    }

    /**
     * 指定登录方式
     *
     * @param activity activity
     * @param type     登录方式
     */
    @Override
    public void startLogin(Activity activity, LoginType type) {
        if (proxy != null) {
            proxy.startLogin(activity, type);
            // type is concatenated through its string form, so a null type gives the detail
            // login_type=null.
            LLog.tr("login_start", "login", "login_type=" + type);
        }
    }

    /**
     * @param activity     activity
     * @param amount       货币金额(*100)
     * @param productName  商品名称
     * @param productDesc  商品描述
     * @param callBackInfo 透传参数
     */
    @Override
    public void startPay(final Activity activity, final int amount, final String productName,
                         final String productDesc, final String callBackInfo) {
        if (proxy != null) {
            // Per its Javadoc, amount is in hundredths of the currency unit, so 6.00 is passed as
            // 600; that value reaches both the proxy and the trace unchanged. The pay request is
            // forwarded before the trace is built, so a logging failure, caught below, cannot
            // cancel the payment.
            proxy.startPay(activity, amount, productName, productDesc, callBackInfo);
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("pay_value=").append(amount);
                buffer.append("payName=").append(productName);
                buffer.append("payDesc=").append(productDesc);
                buffer.append("payContext=").append(callBackInfo);
                LLog.reportTraceLog("pay_s", "pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"startPay fail",e);
            }
        }
    }

    /**
     * @param activity     activity
     * @param amount       货币金额(*100)
     * @param productName  商品名称
     * @param productDesc  商品描述
     * @param callBackInfo 透传参数
     * @param priceBaseUnit 币种
     * @param discountValue 商品id
     */
    @Override
    public void startPay(final Activity activity, final int amount, final String productName, final String productDesc,
                         final String callBackInfo, final String priceBaseUnit, final String discountValue) {
        if (proxy != null) {
            // Adds currency and goodsId to the same pay_s trace that the five-argument overload
            // uses. Both overloads share one event name and can be told apart only by whether
            // these keys are present.
            proxy.startPay(activity, amount, productName, productDesc,
                    callBackInfo, priceBaseUnit, discountValue);
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("pay_value=").append(amount);
                buffer.append("payName=").append(productName);
                buffer.append("payDesc=").append(productDesc);
                buffer.append("payContext=").append(callBackInfo);
                buffer.append("currency=").append(priceBaseUnit);
                buffer.append("goodsId=").append(discountValue);
                LLog.reportTraceLog("pay_s", "pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"startPay2 fail",e);
            }
        }
    }

    /**
     * 发起支付请求
     *
     * @param activity     activity
     * @param productId    GooglePlay谷歌支付商品ID
     * @param callBackInfo 透传参数
     */
    @Override
    public void startPay(final Activity activity, final String productId, final String callBackInfo) {
        if (proxy != null) {
            proxy.startPay(activity, productId, callBackInfo);
            try {
                StringBuffer buffer = new StringBuffer();
                // Null and empty values both become the text null. For example, a null productId
                // with callBackInfo x produces payItemID=nullpayContext=x under pay_inapp_v5.
                buffer.append("payItemID=").append(TextUtils.isEmpty(productId)?"null":productId);
                buffer.append("payContext=").append(TextUtils.isEmpty(callBackInfo)?"null":callBackInfo);
                LLog.reportTraceLog("pay_inapp_v5","pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"start pay fail",e);
            }
        }
    }

    /**
     * 发起订阅商品支付请求
     *
     * @param activity    activity
     * @param productId    商品ID
     * @param callBackInfo 透传信息
     */
    @Override
    public void startPaySubscription(Activity activity, String productId, String callBackInfo) {
        if (proxy != null) {
            // Mirrors the in-app startPay that takes a product id. Only the proxy method and the
            // pay_sub_v5 event name differ.
            proxy.startPaySubscription(activity, productId, callBackInfo);
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("payItemID=").append(TextUtils.isEmpty(productId)?"null":productId);
                buffer.append("payContext=").append(TextUtils.isEmpty(callBackInfo)?"null":callBackInfo);
                LLog.reportTraceLog("pay_sub_v5","pay", buffer.toString());
            }catch (Exception e){
                LLog.d(TAG,"startPaySubscription fail",e);
            }
        }
    }

    @Override
    public void startPhoneVerify(Activity activity) {
        if (proxy != null) {
            proxy.startPhoneVerify(activity);
        }
    }

    /**
     * 打开协议界面
     *
     * @param activity activity
     */
    @Override
    @Deprecated
    //协议弹框 废弃
    public void startProtocolView(Activity activity) {
        if (proxy != null) {
            // Although deprecated, this method still forwards, and unlike the V2 confirm call it
            // sends no trace.
            proxy.startProtocolView(activity);
        }
    }

    /**
     * 打开协议界面V2
     *
     * @param activity activity
     */
    @Override
    //协议弹框v2 try2Confirm 确认
    public void startProtocolViewV2Confirm(Activity activity) {
        if (proxy != null) {
            // The event name pro_view_2_confirm_s is also used by startProtocolViewV2Ok, which can
            // be recognised only by its non-empty detail text.
            proxy.startProtocolViewV2Confirm(activity);
            LLog.reportTraceLog("pro_view_2_confirm_s", "protocol", "");
        }
    }

    @Override
    @Deprecated
    public void startProtocolViewV2Ok(Activity activity) {
        // This method never reaches the proxy. It logs an error and a trace even when proxy is
        // null, and it has no other effect.
        LLog.e(TAG,"startProtocolViewV2Ok is Deprecated");
        LLog.reportTraceLog("pro_view_2_confirm_s", "protocol", "startProtocolViewV2Ok is Deprecated");
    }

    @Override
    public void startSendEmailCode(Activity activity, String email) {
        if (proxy != null) {
            proxy.startSendEmailCode(activity, email);
            LLog.reportTraceLog("acc_e", "bind", "");
        }
    }

    @Override
    public void startSwitchAccount(Activity activity) {
        if (proxy != null) {
            // Both startSwitchAccount overloads use the event acc_s. This one files it under bind
            // with no detail, while the typed overload files it under switch and adds login_type.
            proxy.startSwitchAccount(activity);
            LLog.reportTraceLog("acc_s", "bind", "");
        }
    }

    /**
     * 开始切换账号功能
     *
     * @param activity activity
     * @param type     登录类型
     */
    @Override
    public void startSwitchAccount(Activity activity, LoginType type) {
        if (proxy != null) {
            proxy.startSwitchAccount(activity, type);
            LLog.reportTraceLog("acc_s", "switch", "login_type=" + type);
        }
    }

    /**
     * 空实现
     *
     * @param activity 当前 activity
     */
    @Override
    public void switchOrLinkAccount(Activity activity) {

    }

    /**
     * twitter分享图片推文的方法
     *
     * @param activity    activity
     * @param localImgUrl 本地图片url
     * @param text        文字内容
     * @param callback    回调
     */
    @Override
    public void twitterSharePhoto(Activity activity, String localImgUrl, String text, SDKRemoteCallback callback) {
        if (proxy != null) {
            // The Twitter share calls only forward and send no trace record.
            proxy.twitterSharePhoto(activity, localImgUrl, text, callback);
        }
    }

    /**
     * twitter文字分享
     *
     * @param activity activity
     * @param text     文本内容
     * @param callback 回调
     */
    @Override
    public void twitterShareText(Activity activity, String text, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.twitterShareText(activity, text, callback);
        }
    }

    /**
     * twitter分享视频推文的方法
     *
     * @param activity    activity
     * @param localVideoUrl 本地视频url
     * @param text        文字内容
     * @param callback    回调
     */
    @Override
    public void twitterShareVideo(Activity activity, String localVideoUrl, String text, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.twitterShareVideo(activity, localVideoUrl, text, callback);
        }
    }

    @Override
    public void unBind(Activity activity, LoginType type) {
        if (proxy != null) {
            proxy.unBind(activity, type);
        }
    }

    @Override
    public void updateAliAccountInfo(Activity activity) {
        if (proxy != null) {
            proxy.updateAliAccountInfo(activity);
        }
    }

    /**
     * 支持微信发送图片
     *
     * @param shareType  分享类型
     */
    @Override
    public void wechatSharePhoto(Activity activity, int shareType) {
        if (proxy != null) {
            // The four wechatSharePhoto overloads trace differently. The plain and path variants
            // log share_we_pho, the callback variant logs share_wb_pho with only the type, and the
            // path-plus-callback variant logs nothing.
            proxy.wechatSharePhoto(activity, shareType);
            LLog.reportTraceLog("share_we_pho", "share", "type=" + shareType);
        }
    }

    /**
     * 支持微信发送图片
     *
     * @param shareType  分享类型
     * @param callback   回调
     **/
    @Override
    public void wechatSharePhoto(Activity activity, int shareType, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.wechatSharePhoto(activity, shareType, callback);
            LLog.reportTraceLog("share_wb_pho", "share", "type=" + shareType);
        }
    }

    /**
     * 支持微信发送图片
     *
     * @param shareType   分享类型
     * @param imgLocalSrc 本地图片Url
     */
    @Override
    public void wechatSharePhoto(Activity activity, int shareType, String imgLocalSrc) {
        if (proxy != null) {
            proxy.wechatSharePhoto(activity, shareType, imgLocalSrc);
            // imgLocalSrc is written as given. For example, shareType 1 with the path
            // /sdcard/a.png gives type=1,file_path=/sdcard/a.png.
            LLog.reportTraceLog("share_we_pho","share","type="+shareType +",file_path="+imgLocalSrc);
        }
    }

    /**
     * 支持微信发送图片
     *
     * @param shareType   分享类型
     * @param imgLocalSrc 本地图片Url
     * @param callback    回调
     */
    @Override
    public void wechatSharePhoto(Activity activity, int shareType, String imgLocalSrc, SDKRemoteCallback callback) {
        if(proxy != null){
            proxy.wechatSharePhoto(activity, shareType, imgLocalSrc, callback);
        }
    }

    /**
     * 微信发送文本
     *
     * @param text        文本内容
     * @param description 描述
     * @param title       分享title
     * @param shareType   分享类型
     */
    @Override
    public void wechatShareText(Activity activity, String text, String description, String title, int shareType) {
        if (proxy != null) {
            proxy.wechatShareText(activity, text, description, title, shareType);
            LLog.reportTraceLog("share_we_text", "share", "title=" + text + ",desc=" + description + ",type=" + shareType);
        }
    }

    /**
     * 微信发送文本
     *
     * @param text               文本内容
     * @param description        描述
     * @param title              分享title
     * @param shareType          分享类型
     * @param shareStateCallback 回调
     */
    @Override
    public void wechatShareText(Activity activity, String text, String description, String title, int shareType, SDKRemoteCallback shareStateCallback) {
        if (proxy != null) {
            proxy.wechatShareText(activity, text, description, title, shareType, shareStateCallback);
            // Sends the same trace as the overload without a callback, and the callback itself is
            // not recorded.
            LLog.reportTraceLog("share_we_text", "share", "title=" + text + ",desc=" + description + ",type=" + shareType);
        }

    }

    /**
     * 微信发送URl
     *
     * @param text        文本内容
     * @param description 描述
     * @param title       分享title
     * @param shareType   分享类型
     */
    @Override
    public void wechatShareUrl(Activity activity, String text, String description, String title, int shareType) {
        if (proxy != null) {
            proxy.wechatShareUrl(activity, text, description, title, shareType);
            LLog.reportTraceLog("share_wb_url", "share", "title=" + text + ",desc=" + description + ",url=" + title + ",type=" + shareType);
        }
    }

    /**
     * 微信发送URl
     *
     * @param text               文本内容
     * @param description        描述
     * @param title              分享title
     * @param shareType          分享类型
     * @param shareStateCallback 回调
     * @param source             分享来源，不向下传递
     */
    @Override
    public void wechatShareUrl(Activity activity, String text, String description, String title,
                               int shareType, SDKRemoteCallback shareStateCallback, String source) {
        if (proxy != null) {
            proxy.wechatShareUrl(activity, text, description, title, shareType, shareStateCallback, null);
            LLog.reportTraceLog("share_we_url", "share", "title=" + text + ",desc=" + description + ",url=" + title + ",type=" + shareType);
        }
    }

    @Override
    public void wechatShareUrl(Activity activity, String text, String description, String title,
                               int shareType, String source) {
        if (proxy != null) {
            // Here source reaches the proxy's six-argument overload, whereas the seven-argument
            // overload above passes null in its place.
            proxy.wechatShareUrl(activity, text, description, title, shareType, source);
            LLog.reportTraceLog("share_wb_url", "share", "title=" + text + ",desc=" + description + ",url=" + title + ",type=" + shareType);
        }
    }

    /**
     * 微信发送Video
     *
     * @param title       分享title
     * @param description 描述
     * @param videoURl    视频Url
     * @param shareType   分享类型
     */
    @Override
    public void wechatShareVideo(Activity activity, String title, String description,
                                 String videoURl, int shareType) {
        if (proxy != null) {
            // This overload logs share_wb_vi, while the callback overload below logs share_we_vid,
            // so the two land under different event names.
            proxy.wechatShareVideo(activity, title, description, videoURl, shareType);
            LLog.reportTraceLog("share_wb_vi", "share", "title=" + title + ",desc=" + description + ",video_url=" + videoURl + ",type=" + shareType);
        }
    }

    /**
     * 微信发送Video
     *
     * @param title       分享title
     * @param description 描述
     * @param videoURl    视频Url
     * @param shareType   分享类型
     * @param callback    回调
     */
    @Override
    public void wechatShareVideo(Activity activity, String title, String description,
                                 String videoURl, int shareType, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.wechatShareVideo(activity, title, description, videoURl, shareType, callback);
            LLog.reportTraceLog("share_we_vid", "share", "title=" + title + ",desc=" + description + ",video_url=" + videoURl + ",type=" + shareType);
        }
    }

    /**
     * 微博默认分享
     *
     * @param activity  activity
     * @param shareText 文本内容
     * @param shareTitle 分享标题
     * @param imagePath 图片路径
     * @param webObject web网页对象
     * @param superGroupObject 超级话题
     * @param msgImages 分享的图片链接
     * @param callback 回调
     */
    @Override
    public void weiboShareDefault(Activity activity, String shareText, String shareTitle,
                                  String imagePath, WBWebObject webObject, WBSuperGroupObject superGroupObject,
                                  ArrayList<String> msgImages, SDKRemoteCallback callback) {
        if (proxy != null) {
            // All Weibo calls from here to the end only forward and send no trace. The
            // WBWebObject, WBSuperGroupObject and list arguments pass through as received.
            proxy.weiboShareDefault(activity, shareText, shareTitle, imagePath, webObject, superGroupObject, msgImages, callback);
        }
    }

    /**
     * 微博分享多图片
     *
     * @param activity activity
     * @param picList  图片数据List
     * @param callback 回调
     */
    @Override
    public void weiboShareMultiImage(Activity activity, ArrayList<String> picList, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.weiboShareMultiImage(activity, picList, callback);
        }
    }

    /**
     * 微博分享图片
     *
     * @param activity activity
     * @param callback 回调
     */
    @Override
    public void weiboSharePhoto(Activity activity, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.weiboSharePhoto(activity, callback);
        }
    }

    /**
     * 分享图片到微博
     *
     * @param activity     activity
     * @param picLocalPath 图片本地路径
     * @param callback     回调
     */
    @Override
    public void weiboSharePhoto(Activity activity, String picLocalPath, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.weiboSharePhoto(activity, picLocalPath, callback);
        }
    }

    /**
     * 微博分享超级群组
     *
     * @param activity           activity
     * @param superGroupObjParam 超级群组信息
     * @param callback           回调
     */
    @Override
    public void weiboShareSuperGroup(Activity activity, WBSuperGroupObject superGroupObjParam, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.weiboShareSuperGroup(activity, superGroupObjParam, callback);
        }
    }

    /**
     * 微博分享文字
     *
     * @param activity activity
     * @param text     分享的文字
     * @param callback 回调
     */
    @Override
    public void weiboShareText(Activity activity, String text, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.weiboShareText(activity, text, callback);
        }
    }

    /**
     * 微博分享链接/Web
     *
     * @param activity      activity
     * @param mediaObjParam 网页对象
     * @param callback      回调
     */
    @Override
    public void weiboShareUrl(Activity activity, WBWebObject mediaObjParam, SDKRemoteCallback callback) {
        if (proxy != null) {
            // mediaObjParam is not checked for null at this layer, so the proxy receives it
            // exactly as given.
            proxy.weiboShareUrl(activity, mediaObjParam, callback);
        }
    }

    /**
     * 微博视频分享
     *
     * @param activity  activity
     * @param videoPath 视频路径
     * @param callback  回调
     */
    @Override
    public void weiboShareVideo(Activity activity, String videoPath, SDKRemoteCallback callback) {
        if (proxy != null) {
            proxy.weiboShareVideo(activity, videoPath, callback);
        }
    }
}
