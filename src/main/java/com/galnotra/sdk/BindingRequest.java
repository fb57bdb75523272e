package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;

import java.io.Serializable;

/**
 * The detail of a login: the user, its Lilith account id (the uid of the account behind the
 * login) and the access token of that account.
 */
public class BindingRequest implements Serializable {
    private final User user;
    private long uid;
    private String accessToken;

    public BindingRequest(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The Lilith id is the account's uid. */
    public long getLilithId() {
        return uid;
    }

    public void setLilithId(long lilithId) {
        this.uid = lilithId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
