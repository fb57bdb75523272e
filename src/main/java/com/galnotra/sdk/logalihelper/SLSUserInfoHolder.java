package com.galnotra.sdk.logalihelper;

/** The identity of the app and player that every log record carries. */
public class SLSUserInfoHolder {
    private static final SLSUserInfoHolder INSTANCE = new SLSUserInfoHolder();
    private String channelId = "";

    public static SLSUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public String getChannelId() {
        return channelId;
    }
}
