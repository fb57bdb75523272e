package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

/** The account trace logs of a login: its result, and a switch back to the same login type. */
public class CommonReportUtils {
    public static void sendLoginResultLog(int sessionId, int loginType, int errCode) {
        Map<String, String> data = new HashMap<>();
        data.put("session_id", String.valueOf(sessionId));
        data.put("login_type", String.valueOf(loginType));
        data.put("err_code", String.valueOf(errCode));
        LLog.reportAccountTraceLog("login_result", errCode == 0 ? "info" : "error", "Account", data);
    }

    public static void sendSwitchActionLog(String sessionId, int loginType) {
        Map<String, String> data = new HashMap<>();
        data.put("session_id", sessionId);
        data.put("login_type", String.valueOf(loginType));
        LLog.reportAccountTraceLog("login_switch", "info", "Account", data);
    }

    /** The login type of the last login on this device, as LoginHandler saved it; "" if none. */
    public static String getLastLoginType() {
        SharedPreferences prefs = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_LAST_LOGINTYPE, Context.MODE_PRIVATE);
        return prefs == null ? "" : prefs.getString("last_login_type", "");
    }
}
