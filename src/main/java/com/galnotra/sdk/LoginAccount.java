/*
 * Data holder for one login account: its login type, account id, tokens, names and bound flag. All
 * fields are public and each accessor reads or writes exactly one of them, with no validation.
 */
package com.galnotra.sdk;

/**
 * 登录账号信息
 */
public class LoginAccount {
    //账号类型
    public int loginType;
    //账号id
    public String accountId;
    //访问令牌
    public String accessToken;
    //渠道的用户名
    public String nickname;
    //账号id
    public String openId;
    // 显示的用户名
    public String displayName;

    /**
     * Set only through the constructor or setRefreshToken; nothing in this class refreshes it.
     */
    public String refreshToken;
    //是否绑定
    public boolean bound;

    public LoginAccount(){}

    /**
     * Arguments map to the fields in order; the third parameter, token, becomes accessToken.
     */
    public LoginAccount(int loginType,String accountId, String token, String nickname, String openId,
                        String displayName, String refreshToken, boolean bound) {
        this.loginType=loginType;
        this.accountId= accountId;
        this.accessToken = token;
        this.nickname = nickname;
        this.openId = openId;
        this.displayName = displayName;
        this.refreshToken = refreshToken;
        this.bound = bound;
    }


    public String getAccountId() {
        return accountId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Changes only the bound flag; it does not link or unlink anything.
     */
    public void setBound(boolean b){
        bound=b;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isBound() {
        return bound;
    }
}
