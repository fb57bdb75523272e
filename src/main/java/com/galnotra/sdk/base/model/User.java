package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Map;

/**
 * A logged-in account: its uid and token, how it logged in, and its profile (userInfo). The
 * login type it was created with is also recorded as a bound login type of the profile.
 */
public class User implements Serializable {
    public static final long serialVersionUID = 1L;

    public final UserInfo userInfo = new UserInfo();
    private final long appUid;
    private String appToken;
    private final LoginType loginType;
    private String name;
    private boolean safe;
    private int limitDeviceCount;

    public User(long appUid, String appToken, LoginType loginType) {
        this(appUid, appToken, loginType, null);
    }

    public User(long appUid, String appToken, LoginType loginType, Map<String, String> boundInfo) {
        this.appUid = appUid;
        this.appToken = appToken;
        this.loginType = loginType;
        if (loginType != null) {
            userInfo.addBoundLoginType(loginType, boundInfo);
        }
    }

    public long getAppUid() {
        return appUid;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public int getLimitDeviceCount() {
        return limitDeviceCount;
    }

    public void setLimitDeviceCount(int limitDeviceCount) {
        this.limitDeviceCount = limitDeviceCount;
    }

    /** A quick (guest) login has no account of its own. */
    public boolean isGuest() {
        return loginType == LoginType.TYPE_QUICK_LOGIN;
    }

    @Override
    public String toString() {
        return "User{appUid=" + appUid + ", loginType=" + loginType + ", name=" + name + "}";
    }
}
