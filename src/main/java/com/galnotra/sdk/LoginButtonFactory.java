/*
 * Builds the LoginAccount entries for each sign-in option, and every call returns a new object, so
 * callers may change one without touching the others. Each entry passes a numeric type, two
 * resource names, a label, a linked-state text, two background resource names and a boolean. All
 * entries share the same background pair except the more-options one.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * <p>
 * 登录授权按钮工厂类
 */
public class LoginButtonFactory {

    //--------------------具体授权按钮----------------------//


    /**
     * 脸书授权按钮
     */
    public static LoginAccount facebookLoginButton() {
        // The linked text here is "linked:(Linked)", unlike the plain "(Linked)" used by the other
        // entries.
        return new LoginAccount(2,
                "lilith_sdk_sp_uiless_new_use_facebook",
                "lilith_sdk_sp_uiless_new_use_facebook_link",
                "Continue with Facebook", "linked:(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new_binded", false);
    }

    /**
     * 推特授权按钮
     */
    public static LoginAccount twitterLoginButton() {
        // The second icon resource is the gray variant of the first.
        return new LoginAccount(11,
                "lilith_sdk_sp_uiless_icon_twitter",
                "lilith_sdk_sp_uiless_icon_twitter_gray",
                "Continue with Twitter", "(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new_binded", false);
    }

    /**
     * steam授权按钮
     */
    public static LoginAccount steamLoginButton() {
        // The type comes from the LoginType enum rather than a literal, and the same icon resource
        // fills both icon slots.
        return new LoginAccount(LoginType.TYPE_STEAM_LOGIN.getLoginType(),
                "lilith_sdk_sp_uiless_icon_steam",
                "lilith_sdk_sp_uiless_icon_steam",
                "Continue with Steam", "(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new_binded", false);
    }

    /**
     * 谷歌授权按钮
     */
    public static LoginAccount googleLoginButton() {
        return new LoginAccount(9,
                "lilith_sdk_sp_uiless_new_use_google",
                "lilith_sdk_sp_uiless_new_use_google_link",
                "Continue with Google", "(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new_binded", false);
    }

    /**
     * Tiktok授权按钮
     */
    public static LoginAccount tiktokLoginButton() {
        return new LoginAccount(15,
                "lilith_sdk_sp_uiless_new_use_tiktok",
                "lilith_sdk_sp_uiless_new_use_tiktok_link",
                "Continue with TikTok", "(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new_binded", false);
    }

    /**
     * google play games授权按钮
     */
    public static LoginAccount googlePlayGamesButton() {
        // The only entry whose final argument is true.
        return new LoginAccount(14,
                "lilith_sdk_sp_uiless_google_play_games",
                "lilith_sdk_sp_uiless_google_play_games_gray",
                "Google Play Games", "(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new_binded", true);
    }


    /**
     * 更多登录方式按钮
     */
    public static LoginAccount moreLoginButton() {
        // The label is read from a localized string resource, so SdkRuntime must already hold a
        // context. Both background arguments use the same resource, so this entry has no separate
        // linked background.
        return new LoginAccount(100,
                "lilith_sdk_sp_uiless_new_other",
                "lilith_sdk_sp_uiless_new_other",
                SdkRuntime.getInstance().getContext().getString(R.string.lilith_sdk_new_more_login_type), "(Linked)",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new",
                "lilith_sdk_sp_uiless_bg_selector_button_white_bg_new", false);
    }
}
