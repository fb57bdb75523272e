/*
 * Holds the registry of login, share and pay strategy classes and decides from the runtime config
 * which login types, pay types and info switches are on. Classes are registered by type, often by
 * name through Class.forName so that integrations missing from the build are skipped. The create
 * methods later look the type up, check its switch again and pass the class to the strategy's
 * static factory. The three maps are static, so every instance, including the lazily built
 * singleton, shares one registry, and every switch check re-reads SdkRuntime's config on each
 * call.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

public class DependencyManager {
    public static final String TAG = "DependencyManager";
    /**
     * Built lazily by getInstance; the implicit constructor is public, so other instances can
     * exist, but they all share the static maps.
     */
    public static DependencyManager instance;
    //登录接口分发
    public static final Map<LoginType, Class> loginStrategyClasses = new HashMap<>();
    /**
     * Share strategies are also keyed by LoginType but kept apart from login strategies; only
     * registerShareStrategyByName fills this map.
     */
    public static final Map<LoginType, Class> shareStrategyClasses = new HashMap<>();
    //支付接口分发
    public static final Map<PayType, Class> payStrategyClasses = new HashMap<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static DependencyManager getInstance() {
        if (instance == null) {
            synchronized (DependencyManager.class) {
                if (instance == null) {
                    instance = new DependencyManager();
                }
            }
        }
        return instance;
    }

    private boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Returns null when activity or type is null, when the type's switch is off even though a
     * class is registered, or when no class is registered; otherwise
     * BaseLoginStrategy.createStrategy builds the instance.
     */
    public final BaseLoginStrategy createLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.LoginCallback sdkListener) {
        if (activity == null || loginType == null) {
            return null;
        }
        if(!isLoginTypeEnabled(loginType)) {
            return null;
        }
        Class strategyClass = loginStrategyClasses.get(loginType);
        // Assignability is checked again because the map holds raw Class values.
        if (strategyClass != null && BaseLoginStrategy.class.isAssignableFrom(strategyClass)) {
            return BaseLoginStrategy.createStrategy(activity, loginType, strategyClass, sdkListener);
        }
        return null;
    }

    /**
     * Same three null exits as createLoginStrategy, checked against the pay switches and the pay
     * map.
     */
    public final BasePayStrategy createPayStrategy(Activity activity, PayType payType, BasePayStrategy.PayCallback sdkListener) {
        if (activity == null || payType == null) {
            return null;
        }
        if(!isPayTypeEnabled(payType)) {
            return null;
        }
        Class strategyClass = payStrategyClasses.get(payType);
        if (strategyClass != null && BasePayStrategy.class.isAssignableFrom(strategyClass)) {
            return BasePayStrategy.createStrategy(activity, payType, strategyClass, sdkListener);
        }
        return null;
    }

    public final void registerLoginStrategy(LoginType loginType, Class<? extends BaseLoginStrategy> strategyClass) {
        // Null arguments or a class outside BaseLoginStrategy are ignored without notice;
        // registering the same type again replaces the earlier class.
        if (loginType != null && strategyClass != null && BaseLoginStrategy.class.isAssignableFrom(strategyClass)) {
            loginStrategyClasses.put(loginType, strategyClass);
        }
    }

    /**
     * Two independent steps use the same class name. If the type's credentials are configured, the
     * class is registered as the share strategy whatever the login switch says. Then, only if the
     * login switch is on, it is also registered as the login strategy. Example: WeChat with an app
     * id but its switch off gets a share strategy and no login strategy.
     */
    public final void registerLoginStrategyByName(LoginType loginType, String strategyClassName) {
        if(isLoginTypeConfigured(loginType)){
            registerShareStrategyByName(loginType, strategyClassName);
        }
        if(loginType != null && isLoginTypeEnabled(loginType)) {
            try {
                // A missing class is logged and skipped, so an integration absent from the build
                // leaves the type unregistered instead of failing.
                Class strategyClass = Class.forName(strategyClassName);
                registerLoginStrategy(loginType, strategyClass);
            } catch (ClassNotFoundException e) {
                LLog.d(TAG, "there is no " + strategyClassName);
            }
        }
    }

    public final void registerPayStrategy(PayType payType, Class<? extends BasePayStrategy> strategyClass) {
        if (payType != null && strategyClass != null && BasePayStrategy.class.isAssignableFrom(strategyClass)) {
            payStrategyClasses.put(payType, strategyClass);
        }
    }

    /**
     * Registers only while the pay switch is on; a missing class is logged and ignored.
     */
    public final void registerPayStrategyByName(PayType payType, String strategyClassName) {
        if(payType != null && isPayTypeEnabled(payType)) {
            try {
                Class strategyClass = Class.forName(strategyClassName);
                registerPayStrategy(payType, strategyClass);
            } catch (ClassNotFoundException e) {
                LLog.d(TAG, "there is no " + strategyClassName);
            }
        }
    }

    /**
     * Each case needs its switch key to be true, with false when the key is absent, and some cases
     * also need a credential. Example: Facebook is enabled only when SDK_INT is at least 15, the
     * fb switch is true and the bundle has the Facebook application id key; missing any one of
     * these gives false.
     */
    public boolean isLoginTypeEnabled(LoginType loginType) {
        Bundle configBundle = SdkRuntime.getInstance().getConfigCopy();
        switch (loginType) {
            case TYPE_FACEBOOK_LOGIN:
                 return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && configBundle.getBoolean("lilith_sdk_switcher_login_fb", false)
                        && configBundle.containsKey("com.facebook.sdk.ApplicationId");
            case TYPE_GOOGLE_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_google", false)
                        && configBundle.containsKey("com.google.android.gms.version")
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getGoogleClientId());
            case TYPE_TWITTER_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_twitter", false);
            case TYPE_WECHAT_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_wechat", false)
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWechatAppId());
            case TYPE_QQ_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_qq", false)
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getQqAppId());
            case TYPE_WEIBO_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_weibo", false)
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWeiboAppKey())
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWeiboRedirectUrl());
            case TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_google_play_games_services", false)
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getGoogleClientId());
            case TYPE_LILITH_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_lilith", false);
            case TYPE_AUTO_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_auto", false);
            case TYPE_MOBILE_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_mobile", false);
            case TYPE_QUICK_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_quick", false);
            // Email login has no switch and always counts as enabled; a type not listed in this
            // switch falls through to false.
            case TYPE_EMAIL_LOGIN:
                return true;
            case TYPE_STEAM_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_steam", false);
            case TYPE_TIKTOK_LOGIN:
                return configBundle.getBoolean("lilith_sdk_switcher_login_tiktok", false);
        }
        return false;
    }

    /**
     * Switch keys default to false. TYPE_ALI and TYPE_ALI_ACL read the same key, so they are
     * always on or off together. Virtual pay asks the runtime directly, and Payssion needs only a
     * non-empty API key, with no switch.
     */
    public boolean isPayTypeEnabled(PayType payType) {
        Bundle configBundle = SdkRuntime.getInstance().getConfigCopy();
        switch (payType) {
            case TYPE_GOOGLE:
                return configBundle.getBoolean("lilith_sdk_switcher_pay_google", false);
            case TYPE_ALI_ACL:
                return configBundle.getBoolean("lilith_sdk_switch_p_ali", false);
            case TYPE_WECHAT:
                return configBundle.getBoolean("lilith_sdk_switch_p_wt", false)
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWechatAppId());
            case TYPE_ALI:
                return configBundle.getBoolean("lilith_sdk_switch_p_ali", false);
            case TYPE_UNION:
                return configBundle.getBoolean("lilith_sdk_switcher_pay_union", false);
            case TYPE_VIRTUAL:
                return SdkRuntime.getInstance().isVirtualPayEnabled();
            case TYPE_PAYSSION:
                return isNotEmpty(SdkRuntime.getInstance().getConfigParms().getPaySsionApiKey());
            case TYPE_PAYPAL:
                return configBundle.getBoolean("lilith_sdk_switcher_pay_paypal", false);
            case TYPE_HUAWEI_ABROAD:
                return configBundle.getBoolean("lilith_sdk_switcher_pay_huawei_abroad", false)
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getHuaweiAbroadAppId());
            case TYPE_MY_CARD:
                return configBundle.getBoolean("lilith_sdk_switcher_pay_my_card", false);
        }
        return false;
    }

    public boolean isInfoSwitchEnabled(DebugType infoType) {
        Bundle configBundle = SdkRuntime.getInstance().getConfigCopy();
        switch (infoType) {
            case TYPE_INFO_SDK_SHOW_PROTOCOL_EN:
                return configBundle.getBoolean("lilith_sdk_show_protocol_en", false);
            // The logo, original-protocol and far-light flags act as exclusive choices: hide-logo
            // holds only when all three are false, and each of the other two holds only when its
            // own flag is true and the other two are false. Example: ori_protocol true and the
            // rest false gives SHOW_ORI_PROTOCOL true, HIDE_LOGO false and FAR_LIGHT_LOGO false;
            // any two flags true makes all three false.
            case TYPE_INFO_SDK_HIDE_LOGO:
                return !configBundle.getBoolean("lilith_sdk_lilith_logo", false)
                        && !configBundle.getBoolean("lilith_sdk_show_ori_protocol", false)
                        && !configBundle.getBoolean("lilith_sdk_is_far_light", false);
            case TYPE_INFO_SDK_SHOW_ORI_PROTOCOL:
                return configBundle.getBoolean("lilith_sdk_show_ori_protocol", false)
                        && !configBundle.getBoolean("lilith_sdk_is_far_light", false)
                        && !configBundle.getBoolean("lilith_sdk_lilith_logo", false);
            case TYPE_INFO_SDK_FAR_LIGHT_LOGO:
                return configBundle.getBoolean("lilith_sdk_is_far_light", false)
                        && !configBundle.getBoolean("lilith_sdk_show_ori_protocol", false)
                        && !configBundle.getBoolean("lilith_sdk_lilith_logo", false);
            case TYPE_INFO_SDK_SHOW_TERM_VIEW_BY_SERVER:
                return configBundle.getBoolean("lilith_sdk_show_term_view_by_server", false);
            case TYPE_INFO_SDK_IS_VEST:
                return configBundle.getBoolean("lilith_sdk_is_vest", false);
            case TYPE_LOGIN_INTERFACE_SDK_SHOW_PROTOCOL:
                // Unlike the other switches, this one counts as true when the key is absent.
                return configBundle.getBoolean("lilith_sdk_show_protocol", true);
            case TYPE_IS_VIETNAM_PB:
                return configBundle.getBoolean("lilith_sdk_is_vietnam_pb", false);
            case TYPE_IS_VIETNAM:
                return configBundle.getBoolean("lilith_sdk_is_vietnam", false);
            case TYPE_DEBUG:
                return configBundle.getBoolean("lilith_sdk_is_debug", false);
            case TYPE_SHOW_DIAGNOSE:
                return configBundle.getBoolean("lilith_sdk_diagnose_network", false);
            case TYPE_HIDE_CANCEL_ACCOUNT:
                return configBundle.getBoolean("lilith_sdk_switcher_hide_cancel_account", false);
        }
        return false;
    }

    /**
     * Unlike createLoginStrategy, no switch is checked here; any exception from the lookup or the
     * factory is logged and turned into null.
     */
    public final BaseLoginStrategy createShareStrategy(Activity activity, LoginType shareType, BaseLoginStrategy.LoginCallback sdkListener){
        if(activity == null || shareType == null){
            return null;
        }
        try{
            Class shareClass = shareStrategyClasses.get(shareType);
            if(shareClass != null && BaseLoginStrategy.class.isAssignableFrom(shareClass)){
                return BaseLoginStrategy.createStrategy(activity, shareType, shareClass, sdkListener);
            }
        }catch(Exception e){
            LLog.d(TAG, "getShareStrategy " + e.getMessage());
        }
        return null;
    }
    /**
     * Registers without checking any switch; a missing class ends in the catch and is only logged.
     */
    public final void registerShareStrategyByName(LoginType shareType, String shareClassName) {
        try{
            Class shareClass = Class.forName(shareClassName);
            if(shareType != null && shareClass != null && BaseLoginStrategy.class.isAssignableFrom(shareClass)){
                shareStrategyClasses.put(shareType, shareClass);
            }
        }catch (Exception e) {
            LLog.d(TAG, "there is no " + shareClassName);
        }
    }
    /**
     * Null is ignored, and removing a type that was never registered does nothing.
     */
    public final void unregisterPayStrategy(PayType payType) {
        if(payType != null) {
            payStrategyClasses.remove(payType);
        }
    }

    /**
     * Reports registration only and does not check the type's switch.
     */
    public boolean hasLoginStrategy(LoginType loginType) {
        Class strategyClass = loginStrategyClasses.get(loginType);
        return strategyClass != null && BaseLoginStrategy.class.isAssignableFrom(strategyClass);
    }

    /**
     * Checks credentials only, not switches. Twitter, Instagram and Discord need none and always
     * count as configured, while any type not listed, Google included, gives false.
     */
    public boolean isLoginTypeConfigured(LoginType loginType) {
        Bundle configBundle = SdkRuntime.getInstance().getConfigCopy();
        switch (loginType) {
            case TYPE_FACEBOOK_LOGIN:
                return configBundle.containsKey("com.facebook.sdk.ApplicationId");
            case TYPE_WECHAT_LOGIN:
                return isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWechatAppId());
            case TYPE_QQ_LOGIN:
                return isNotEmpty(SdkRuntime.getInstance().getConfigParms().getQqAppId());
            case TYPE_WEIBO_LOGIN:
                return isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWeiboAppKey())
                        && isNotEmpty(SdkRuntime.getInstance().getConfigParms().getWeiboRedirectUrl());
            case TYPE_TWITTER_LOGIN:
            case TYPE_INSTAGRAM_LOGIN:
            case TYPE_DISCORD_LOGIN:
                return true;
        }
        return false;
    }

    /**
     * Removes only the login class; a share strategy registered for the same type stays in place.
     */
    public final void unregisterLoginStrategy(LoginType loginType) {
        if(loginType != null) {
            loginStrategyClasses.remove(loginType);
        }
    }
}
