/*
 * Maps each reporter hook onto AliLogTrackInteriorManager. Init, version, download, login begin
 * and plain traces go to the login-before upload. Role, login end and pay events go to the
 * login-after upload. Hooks with details build a fresh string map on each call. The pay hooks send
 * an empty string as their content. Both creation hooks are empty, so the reporter needs no setup.
 */
package com.galnotra.sdk.base.report.ali;

import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.HashMap;

/**
 * Slot 14: the SDK's milestones (init, version, download, login, pay), its trace logs and the
 * game's role as interior track logs on the SDK's SLS log layer, in the SDK process.
 */
public class AliTrackInteriorReporter extends BaseReporter {
    @Override
    public void onCreateInMainProcess() {
    }

    @Override
    public void onCreateInSdkProcess() {
    }

    /**
     * Looks the singleton up on every call instead of keeping it in a field.
     */
    private static AliLogTrackInteriorManager interior() {
        return AliLogTrackInteriorManager.getInstance();
    }

    /** Level 1 is an error, 2 a debug record, any other a trace. */
    @Override
    public void reportTraceLog(String event, String module, int level, String content) {
        if (level == 1) {
            interior().uploadErrorlog(event, module, content);
        } else if (level == 2) {
            interior().uploadDebuglog(event, module, content);
        } else {
            // A level outside 1 and 2, such as 0 or 3, is not dropped: it goes to the login-before
            // upload.
            interior().uploadLoginBeforeInteriorLog(event, module, content);
        }
    }

    @Override
    public void reportAccountTraceLog(String event, String level, String module, HashMap<String, String> data) {
        // The string level and the map are passed straight through, unread.
        interior().uploadErrorNewLog(event, level, module, data);
    }

    @Override
    public void reportWithRoleInfo(RoleInfo roleInfo) {
        HashMap<String, String> data = new HashMap<>();
        // roleInfo must not be null. A null role id is stored as a null value under "role_id".
        data.put("role_id", roleInfo.getRoleId());
        interior().uploadLoginAfterInteriorLog("role_info", "role", data);
    }

    @Override
    public void reportInit() {
        interior().uploadLoginBeforeInteriorLog("sdk_report_init", "init");
    }

    @Override
    public void reportGetVersion() {
        interior().uploadLoginBeforeInteriorLog("get_version", "version");
    }

    @Override
    public void reportDownload(String url, int size, String path, String cost, boolean success) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);
        // The size is sent as decimal text, so 2048 becomes "2048". The success flag becomes
        // "true" or "false".
        data.put("file_size", String.valueOf(size));
        data.put("path", path);
        data.put("time_cost", cost);
        data.put("success", String.valueOf(success));
        interior().uploadLoginBeforeInteriorLog("download", "download", data);
    }

    @Override
    public void reportBeginLogin(int type, String loginId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("login_type", String.valueOf(type));
        data.put("login_id", loginId);
        interior().uploadLoginBeforeInteriorLog("login_begin", "login", data);
    }

    /** The facade's reportEndLogin(type, source, loginId, success). */
    @Override
    public void reportEndLogin(int loginType, String source, String loginId, boolean success) {
        HashMap<String, String> data = new HashMap<>();
        data.put("login_type", String.valueOf(loginType));
        data.put("source", source);
        data.put("login_id", loginId);
        data.put("success", String.valueOf(success));
        // Unlike login begin, login end is filed in the login-after upload, whether or not the
        // login succeeded.
        interior().uploadLoginAfterInteriorLog("login_end", "login", data);
    }

    @Override
    public void reportPrePay() {
        interior().uploadLoginAfterInteriorLog("pay_pre", "pay", "");
    }

    @Override
    public void reportPaySuccess() {
        interior().uploadLoginAfterInteriorLog("pay_success", "pay", "");
    }

    @Override
    public void reportPayFailed() {
        interior().uploadLoginAfterInteriorLog("pay_failed", "pay", "");
    }
}
