/*
 * Lists the login methods as pairs of a login type number and an auth type number, where -1 means
 * no sub-type. parseValue maps a stored pair back to a constant by a linear scan, and
 * isPlatformLogin groups every constant whose login type is 1.
 */
package com.galnotra.sdk.common.constant;

import java.io.Serializable;

/**
 * 登录方式
 *
 */
public enum LoginType implements Serializable {

    /**
     * Both numbers are -1, so parseValue(-1, -1) yields this constant.
     */
    TYPE_NONE(-1, -1),
    /**
     * 使用快速登录
     */
    TYPE_QUICK_LOGIN(0, -1),

    /**
     * 平台账号登录
     */
    TYPE_COMMON_PLATFORM_LOGIN(1, -1),
    /**
     * 平台账号
     */
    TYPE_LILITH_LOGIN(1, 0),
    /**
     * 手机一键登录
     */
    TYPE_MOBILE_LOGIN(1, 1),
    /**
     * 邮箱登录
     */
    TYPE_EMAIL_LOGIN(1, 0),

    /**
     * 使用facebook登录
     */
    TYPE_FACEBOOK_LOGIN(2, -1),

    /**
     * 使用google+ 或 googleGames登录
     */
    @Deprecated
    TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN(4, -1),
    /**
     * 使用微信登录
     */
    TYPE_WECHAT_LOGIN(5, -1),

    /**
     * 微博登录
     */
    TYPE_WEIBO_LOGIN(13, -1),
    /**
     * 使用qq登录
     */
    TYPE_QQ_LOGIN(6, -1),

    /**
     * 自动登录
     */
    TYPE_AUTO_LOGIN(7, -1),
    /**
     * vk平台登录
     */
    @Deprecated
    TYPE_VK_LOGIN(8, -1),

    /**
     * 使用Google登录
     */
    TYPE_GOOGLE_LOGIN(9, -1),

    /**
     * 使用Line登录
     */
    TYPE_LINE_LOGIN(10, -1),

    /**
     * 使用Twitter登录
     */
    TYPE_TWITTER_LOGIN(11, -1),

    /**
     * 使用TikTok登录
     */
    TYPE_TIKTOK_LOGIN(15, -1),
    /**
     * 使用 Google Play 游戏服务登录
     */
    TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN(14, -1),

    /**
     * 使用 Discord 登录
     */
    TYPE_DISCORD_LOGIN(17, -1),

    /**
     * 使用 Instagram 登录
     */
    TYPE_INSTAGRAM_LOGIN(18, -1),

    /**
     * 使用 Steam 登录
     */
    TYPE_STEAM_LOGIN(16, -1);


    public int loginType;

    public int authType;


    LoginType(int type, int authType) {
        this.loginType = type;
        this.authType = authType;
    }


    /**
     * Returns the first constant in declaration order whose two numbers both match, or null.
     * TYPE_LILITH_LOGIN and TYPE_EMAIL_LOGIN share (1, 0), so parseValue(1, 0) always gives
     * TYPE_LILITH_LOGIN and never TYPE_EMAIL_LOGIN.
     */
    public static LoginType parseValue(int loginType, int authType) {
        LoginType[] loginTypes = LoginType.values();
        if (loginTypes == null) {
            return null;
        }
        for (LoginType type : loginTypes) {
            if (type.getLoginType() == loginType && type.getAuthType() == authType) {
                return type;
            }
        }
        return null;
    }

    public int getAuthType() {
        return authType;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * True for the four constants with login type 1: the common platform, platform account, mobile
     * and email logins.
     */
    public boolean isPlatformLogin() {
        return loginType == 1;
    }
}
