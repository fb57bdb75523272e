/*
 * Stand-in for NetEase HTProtect, the anti-cheat service (not rebuilt here): it keeps what it is
 * given, so a run can show it.
 */
package com.netease.htprotect;

import android.content.Context;

public class HTProtect {
    public static String appId;
    public static String roleId;

    public static void init(Context context, String appId, String appKey, int secureLevel, Object callback) {
        HTProtect.appId = appId;
    }

    public static void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, int serverId, String gameJson) {
        HTProtect.roleId = roleId;
    }
}
