/*
 * Builds Aliyun log records for the SDK's own events and passes them to AliLogerLocalParmsCenter
 * for upload. Each public method starts from AliLogParams.buildLogRecord and adds event fields.
 * The generic report methods all go through uploadEvent or uploadLog, which shape the custom
 * content and choose the upload path. reportExtraId and reportInstall are gated by LogHelperUtils
 * state checks, and each records its sent state only after the upload call: the id report through
 * a success callback, the install report right after handing the record off. A single lazily
 * created instance is shared through getInstance.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AliLogTrackInteriorManager {

    /**
     * Being volatile, a thread that sees a non-null instance also sees it fully constructed, which
     * the unlocked first check in getInstance relies on.
     */
    public static volatile AliLogTrackInteriorManager instance;

    public static AliLogTrackInteriorManager getInstance(){
        if (instance==null) {
            synchronized(AliLogTrackInteriorManager.class){
                if (instance==null) {
                    instance = new AliLogTrackInteriorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 异常日志上报
     *
     * @param message     异常信息
     * @param level       日志 info等级
     * @param tag         tag
     * @param custom_content   自定义内容
     */
    public void uploadErrorNewLog(String message, String level, String tag, HashMap<String, String> custom_content) {
        // Only a non-empty message produces a record, and each customContent entry becomes its own
        // llh_log_param_ field rather than one JSON string.
        uploadLog(message, level, tag, custom_content);
    }
    /**
     * 登录前异常上报
     *
     * @param eventName     异常信息
     * @param short_desc    摘要
     * @param custom_content   自定义内容
     */
    public void uploadLoginBeforeInteriorLog(String eventName, String short_desc, String custom_content) {
        // Sent through uploadEvent at level 0; a non-empty string is wrapped as a JSON object
        // under logInfo, while an empty or null one gives an empty custom_content.
        uploadEvent(eventName, short_desc, custom_content,null, 0, true);
    }

    /**
     * 登录前异常上报
     *
     * @param eventName     异常信息
     * @param short_desc        摘要
     * @param custom_content   自定义内容
     */
    public void uploadLoginBeforeInteriorLog(String eventName, String short_desc,HashMap<String, String> custom_content) {
        // Passing an empty string with a non-null map makes uploadEvent serialize the map itself;
        // a null map here gives an empty custom_content.
        uploadEvent(eventName, short_desc, "",custom_content, 0, true);
    }

    /**
     * 登录前异常上报
     *
     * @param eventName     异常信息
     * @param short_desc    摘要
     */
    public void uploadLoginBeforeInteriorLog(String eventName, String short_desc) {
        // Both contents are null, so the record carries an empty custom_content field.
        uploadEvent(eventName, short_desc, null, null, 0, true);
    }

    /**
     * 登录后异常上报
     *
     * @param eventName     异常信息
     * @param short_desc    摘要
     * @param custom_content   自定义内容
     */
    public void uploadLoginAfterInteriorLog(String eventName, String short_desc, String custom_content) {
        // Builds the same record as the matching login-before overload; nothing in the call marks
        // it as after login.
        uploadEvent(eventName, short_desc, custom_content, null, 0, true);
    }

    /**
     * 登录后异常上报
     *
     * @param eventName     异常信息
     * @param short_desc    摘要
     * @param custom_content   自定义内容
     */
    public void uploadLoginAfterInteriorLog(String eventName, String short_desc, HashMap<String, String> custom_content) {
        // Same effect as the map overload of uploadLoginBeforeInteriorLog.
        uploadEvent(eventName, short_desc, "", custom_content, 0, true);
    }

    public void uploadErrorlog(String eventName, String short_desc, String custom_content) {
        // Level 1 marks the event, and it goes through the error upload path because is_session is
        // true.
        uploadEvent(eventName, short_desc, custom_content, null, 1, true);
    }

    public void uploadDebuglog(String eventName, String short_desc, String custom_content) {
        // Level 2; otherwise the record has the same shape as uploadErrorlog.
        uploadEvent(eventName, short_desc, custom_content, null, 2, true);
    }

    /**
     * adid 上报
     *
     */
    public void reportExtraId(Context context, String adid, AliLogerInteriorCallBack callBack) {
        // Without a context nothing is recorded, not even the log source.
        if (context == null) return;
        try {
            // The log source is updated before the change check, so it takes the new adid even
            // when the report is then skipped.
            SlsConfigStore.getInstance().setLogSource(adid);

            // The report is sent only when LogHelperUtils finds the device id changed; otherwise the
            // method returns without calling the callback.
            boolean isChanged = LogHelperUtils.isDeviceIdChanged(context);
            if (!isChanged) {
                System.out.println("=== hasReportExtraId is false === ");
                return;
            }

            AliLogParams aliLogParams = AliLogParams.getInstance();
            Log log = aliLogParams.buildLogRecord();

            log.putContent("event_name", "extra_id_log");
            log.putContent("event_time", LogHelperUtils.getCurrentTimeString());

            HashMap<String, String> map = new HashMap<>();
            // A null or empty adid is sent as an empty string rather than left out.
            map.put("adid", TextUtils.isEmpty(adid) ? "" : adid);
            // Only sdk_version is copied from the install args; the other install args stay out of
            // this record.
            Map<String, String> argsMap = aliLogParams.getInstallArgs();
            if ( argsMap != null) {
                if (argsMap.containsKey("sdk_version")) {
                    map.put("sdk_version", argsMap.get("sdk_version"));
                }

            }
            log.getContent().putAll(map);


            AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log, new AliLogerInteriorCallBack() {
                @Override
                public void onSuccess() {
                    try {
                        // The preference file name is built from the package, e.g.
                        // com.example.game gives com.example.game.lilith.alilogger.extra.
                        String spName = String.format(Locale.US, "%s.lilith.alilogger.extra", context.getPackageName());
                        // The Android id is written only after a successful upload, so a failed
                        // report leaves the stored value unchanged.
                        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString("llhsls_android_id", DeviceIdHelper.getAndroidId(context)).apply();
                    } catch (Exception ignore) {
                    }

                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    // A failure is passed to the caller and nothing is persisted.
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                    System.out.println("=== reportExtraId report fail report client is null ===");
                }
            });
        } catch (Exception e) {
            // Any exception while building the record ends the report here, and the callback is
            // never called.
            e.printStackTrace();
        }
    }

    /**
     * adid 上报 for 云游戏
     *
     */
    public void reportExtraIdForCloudGame(Context context, String cloudGameAdid, String androidId, AliLogerInteriorCallBack callBack) {
        // Same flow as reportExtraId, but the cloud game adid is used as the log source and as the
        // adid field.
        if (context == null) return;
        try {
            SlsConfigStore.getInstance().setLogSource(cloudGameAdid);

            boolean isChanged = LogHelperUtils.isDeviceIdChanged(context);
            if (!isChanged) {
                System.out.println("=== hasReportExtraId is false === ");
                return;
            }

            AliLogParams aliLogParams = AliLogParams.getInstance();
            Log log = aliLogParams.buildLogRecord();

            // The caller's android_id goes into the record only when it is non-empty.
            if (!TextUtils.isEmpty(androidId)) {
                log.putContent("android_id", androidId);
            }

            log.putContent("event_name", "extra_id_log");
            log.putContent("event_time", LogHelperUtils.getCurrentTimeString());


            HashMap<String, String> map = new HashMap<>();
            map.put("adid", TextUtils.isEmpty(cloudGameAdid) ? "" : cloudGameAdid);

            Map<String, String> argsMap = aliLogParams.getInstallArgs();
            if ( argsMap != null) {
                if (argsMap.containsKey("sdk_version")) {
                    map.put("sdk_version", argsMap.get("sdk_version"));
                }

            }
            log.getContent().putAll(map);


            AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log, new AliLogerInteriorCallBack() {
                @Override
                public void onSuccess() {
                    try {
                        String spName = String.format(Locale.US, "%s.lilith.alilogger.extra", context.getPackageName());
                        // The value stored on success comes from DeviceIdHelper, not from the
                        // androidId parameter.
                        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString("llhsls_android_id", DeviceIdHelper.getAndroidId(context)).apply();
                    } catch (Exception ignore) {
                    }

                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                    System.out.println("=== reportExtraId report fail report client is null ===");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 安装事件上报
     *
     * @param context
     */
    public void reportInstall(Context context) {
        try {
            // Continues only when checkInstallState allows and the lilith_sdk_switcher_cloudgame
            // boolean resource is false (a missing resource counts as false); with the switch on,
            // only reportInstallForCloudGame, which skips this check, can send the install event.
            if (!(LogHelperUtils.checkInstallState(context) && !LogHelperUtils.getBooleanResource(context, "lilith_sdk_switcher_cloudgame", false))) {
                return;
            }
            // new Handler() binds to the calling thread's Looper, so the caller's thread must have
            // one; otherwise the constructor throws and the outer catch drops the report.
            final Handler handler = new Handler();
            // The record is built one second later on the Handler's thread, so the event time and
            // install args reflect that moment, not the time of the call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log log = AliLogParams.getInstance().buildLogRecord();
                    HashMap<String, String> map = new HashMap<>();
                    log.putContent("event_name", "lilith_install");
                    log.putContent("event_time", LogHelperUtils.getCurrentTimeString());

                    try {
                        Map<String, String> argsMap = AliLogParams.getInstance().getInstallArgs();

                        if ( argsMap != null) {
                            // All install args are copied in; if getInstallArgs returns null, the
                            // event is still sent with only event_name and event_time added.
                            map.putAll(argsMap);
                            log.getContent().putAll(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
                    // Install info is saved right after the upload call, without waiting for any
                    // delivery result.
                    LogHelperUtils.saveInstallInfo(context);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装事件上报 for 云游戏
     */
    public void reportInstallForCloudGame(Context context, String android_id) {
        try {
            // Unlike reportInstall, the cloud game switch is not checked here.
            if (!LogHelperUtils.checkInstallState(context)) {
                return;
            }

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log log = AliLogParams.getInstance().buildLogRecord();
                    // android_id is added only when it is non-empty.
                    if (!TextUtils.isEmpty(android_id)) {
                        log.putContent("android_id", android_id);
                    }

                    HashMap<String, String> map = new HashMap<>();
                    log.putContent("event_name", "lilith_install");
                    log.putContent("event_time", LogHelperUtils.getCurrentTimeString());

                    try {
                        Map<String, String> argsMap = AliLogParams.getInstance().getInstallArgs();

                        if ( argsMap != null) {
                            map.putAll(argsMap);
                            log.getContent().putAll(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
                    LogHelperUtils.saveInstallInfo(context);


                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * is_session picks the upload path: true goes to upLoadSDKInteriorErrorLogInfo, false to
     * upLoadSDKInteriorLogInfo; every caller in this class passes true.
     */
    private void uploadEvent(String eventName, String short_desc, String custom_content_str, HashMap<String, String> custom_content_map, int log_level, boolean is_session) {

        // An empty or null event name drops the event before any record is built.
        if (TextUtils.isEmpty(eventName)) {
            System.out.println("=== eventName is null ===");
            return;
        }
        try {

            Log log = AliLogParams.getInstance().buildLogRecord();
            String scontent;
            // Custom content depends on which input is set: a non-empty string alone gives a JSON
            // object holding it under logInfo, a non-null map with an empty string gives the map
            // as JSON, and neither or both give an empty string. For example, ("", {k:v}) yields
            // the map's JSON, while ("x", {k:v}) yields "".
            if (custom_content_map == null || !TextUtils.isEmpty(custom_content_str)) {
                if (custom_content_map != null || TextUtils.isEmpty(custom_content_str)) {
                    log.putContent("custom_content", "");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("logInfo", custom_content_str);
                    scontent = LogHelperUtils.mapToJsonString(map);
                    scontent = LogHelperUtils.replaceLineBreaksWithSpace(scontent);
                    log.putContent("custom_content", scontent);
                }
            } else {
                scontent = LogHelperUtils.mapToJsonString(custom_content_map);
                scontent = LogHelperUtils.replaceLineBreaksWithSpace(scontent);
                log.putContent("custom_content", scontent);
            }

            // log_level is stored as text, e.g. 1 becomes "1".
            log.putContent("log_level", "" + log_level);
            // Line breaks are removed from the event name; short_desc is stored as given.
            log.putContent("event_name", LogHelperUtils.removeLineBreaks(eventName));
            log.putContent("event_time", LogHelperUtils.getCurrentTimeString());
            log.putContent("event_module_tag", short_desc);
            if (is_session) {
                AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(log);
            } else {
                AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(log);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike uploadEvent, this writes llh_log_* fields and always sends through the error upload
     * path.
     */
    private void uploadLog(String message, String level, String tag, HashMap<String, String> customContent) {

        // An empty or null message drops the log; level and tag are stored as given, without
        // checks.
        if (TextUtils.isEmpty(message)) {
            System.out.println("=== message is null ===");
            return;
        }
        try {

            Log log = AliLogParams.getInstance().buildLogRecord();
            log.putContent("llh_log_message", message);
            log.putContent("llh_log_level", level);
            log.putContent("llh_log_tag", tag);

            if (customContent != null) {
                for (Map.Entry<String, String> stringStringEntry : customContent.entrySet()) {
                    if (stringStringEntry == null) {
                        System.out.println("=== stringStringEntry is null ===");
                        continue;
                    }
                    // Each entry becomes a separate field, e.g. scene=pay adds llh_log_param_scene
                    // with the value pay.
                    log.putContent("llh_log_param_" + stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(log);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
