package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;

/** A third-party login of a user: the platform's open id and access token. */
public class ThirdPartyLogin implements Serializable {
    public final long appUid;
    public final LoginType loginType;
    public final String openId;
    public final String accessToken;

    public ThirdPartyLogin(long appUid, LoginType loginType, String openId, String accessToken) {
        this.appUid = appUid;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
