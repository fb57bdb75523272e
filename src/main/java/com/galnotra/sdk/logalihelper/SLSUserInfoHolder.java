package com.galnotra.sdk.logalihelper;

import android.content.Context;

/**
 * The identity of the app and player that every log record carries. The app, env and channel ids
 * are the ones SlsTokenRefresher.configure stored; the adid is the one reportExtraId stored.
 * Nothing in this build sets the game, install, player or role fields, so they stay empty.
 */
public class SLSUserInfoHolder {
    private static final SLSUserInfoHolder INSTANCE = new SLSUserInfoHolder();
    private String gameId = "";
    private String installId = "";
    private String openId = "";
    private String roleId = "";
    private String serverId = "";
    private String gmOpenId = "";
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String userId;

    public static SLSUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return SlsConfigStore.getInstance().getAppId();
    }

    public String getEnvId() {
        return SlsConfigStore.getInstance().getEnvId();
    }

    public String getChannelId() {
        Object channelId = SlsTokenRefresher.getInstance().tempParams.get("channel_id");
        return channelId == null ? "" : channelId.toString();
    }

    public String getAdid() {
        return SlsConfigStore.getInstance().getLogSource();
    }

    public String getPackageName() {
        Context context = (Context) AppContextHolder.getInstance().getContext();
        return context == null ? "" : context.getPackageName();
    }

    public String getGameId() { return gameId; }
    public String getInstallId() { return installId; }
    public String getOpenId() { return openId; }
    public String getRoleId() { return roleId; }
    public String getServerId() { return serverId; }
    public String getGmOpenId() { return gmOpenId; }

    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }
    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }
    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
    public void setUserId(String userId) { this.userId = userId; }
}
