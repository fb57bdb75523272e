package com.galnotra.sdk.base.model;

import java.io.Serializable;

/** A third-party account bound to the current user, as the server lists it. */
public class ThirdSocialUserInfo implements Serializable {
    public final String avatarUrl;
    public final String name;
    public final String email;
    public final int bindType;

    public ThirdSocialUserInfo(String avatarUrl, String name, String email, int bindType) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.email = email;
        this.bindType = bindType;
    }
}
