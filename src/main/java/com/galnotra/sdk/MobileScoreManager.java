/*
 * Fetches a device score through handler 23, caches the last reply in shared preferences, and
 * broadcasts the parsed result. requestScore adds app info and the SoC model, decides through
 * shouldRequestScore whether a fresh request is due, and passes that decision and the cached JSON
 * to ScoreRequester. Replies reach listener, which onCreate registers and onDestroy removes. The
 * shouldRequest field set in requestScore is read later in parseScoreInfo, so only the reply to a
 * fresh request overwrites the cache.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.MobileScoreInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.CommandUtils;
import com.galnotra.sdk.common.util.LLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileScoreManager extends BaseServiceModule {
    public ScoreListener listener = new ScoreListener() {
        @Override
        public void onFailure(Map<String, String> params, int errcode) {
            notifyScoreInfo(MobileScoreManager.this, new MobileScoreInfo());
        }

        @Override
        public void onSuccess(JSONObject data) {
            // Null or empty data sends no broadcast at all, unlike onFailure, which broadcasts an
            // info with no score maps.
            if (data != null && data.length() > 0) {
                MobileScoreInfo info = parseFromJson(MobileScoreManager.this, data);
                notifyScoreInfo(MobileScoreManager.this, info);
            }
        }
    };
    public static final String TAG = "MobileScoreManager";
    private static final String MOBILE_SCORE_DELAY_TIME = "mobile_score_delay_time";
    private static final String MOBILE_SCORE_REQUEST_TIME = "mobile_score_request_time";
    private static final String MOBILE_SCORE_JSON_OBJECT_STR = "mobile_score_json_object_str";
    /**
     * Shared by all instances. Whenever a cached reply exists, shouldRequestScore replaces it with
     * the stored value, falling back to 1440 minutes.
     */
    public static int delayMinutes = 24 * 60;//接口默认1天请求一次
    public SharedPreferences prefs;
    /**
     * When false, parseScoreInfo leaves the cached JSON and the request time unchanged.
     */
    public boolean shouldRequest;


    /**
     * Each object in the list array becomes one string map, with every value read through
     * optString, and the maps are added in array order. Null data or a missing list gives an info
     * with no maps.
     */
    private MobileScoreInfo parseScoreInfo(JSONObject data) {
        MobileScoreInfo info = new MobileScoreInfo();
        if (data != null) {
            LLog.e(TAG, data.toString());
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject scoreInfo = list.optJSONObject(i);
                    Iterator it = scoreInfo.keys();
                    while (it.hasNext()) {
                        String key = it.next() + "";
                        String value = scoreInfo.optString(key);
                        map.put(key, value);
                    }
                    info.addMobileScoreMap(map);
                }
            }
            // Storing the time here starts the next delay window from when fresh data actually
            // arrived.
            if (shouldRequest) {
                if (prefs == null)
                    prefs = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_ODD_DEVICE_RECORD, Context.MODE_PRIVATE);
                if (prefs != null) {
                    prefs.edit().putString(MOBILE_SCORE_JSON_OBJECT_STR, data.toString()).apply();
                    prefs.edit().putLong(MOBILE_SCORE_REQUEST_TIME, System.currentTimeMillis()).apply();
                }
            }
        }
        return info;

    }


    /**
     * The intent always carries success true and type 52, so receivers can only spot a failed
     * request by an info with no score maps.
     */
    private void sendBroadcast(MobileScoreInfo info) {
        String action = Constants.BroadcastConstants.getRequiredAction(SdkRuntime.getInstance().getContext());
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mobile_score", info);
        intent.putExtras(bundle);
        intent.putExtra("success", true);
        intent.putExtra("type", 52);
        SdkRuntime.getInstance().sendBroadcast(intent);
    }

    public static void notifyScoreInfo(MobileScoreManager manager, MobileScoreInfo info) {
        manager.sendBroadcast(info);
    }


    /**
     * Returns null when preferences are unavailable, when nothing is stored, or when the stored
     * text is not valid JSON.
     */
    private JSONObject getCachedJson() {
        if (prefs == null)
            prefs = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_ODD_DEVICE_RECORD, Context.MODE_PRIVATE);
        if (prefs != null) {
            String jsonStr = prefs.getString(MOBILE_SCORE_JSON_OBJECT_STR, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Tries ro.board.platform, then ro.hardware, then ro.boot.hardware, and keeps the first
     * non-empty output. Any exception is swallowed, and the value reached so far is returned.
     */
    private String getSocModel() {
        String socMode = "";
        try {
            socMode = CommandUtils.execute("getprop ro.board.platform");
            if (TextUtils.isEmpty(socMode)) {
                socMode = CommandUtils.execute("getprop ro.hardware");
                if (TextUtils.isEmpty(socMode)) {
                    socMode = CommandUtils.execute("getprop ro.boot.hardware");
                }
            }
        } catch (Exception e) {

        }
        return socMode;
    }

    /**
     * 距离上次请求未超过延迟时间(默认24h),并且已经有缓存 不再请求
     */
    private boolean shouldRequestScore() {
        if (prefs == null)
            prefs = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_ODD_DEVICE_RECORD, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (!prefs.contains(MOBILE_SCORE_JSON_OBJECT_STR)) {//无缓存
                return true;
            } else {//有缓存
                delayMinutes = prefs.getInt(MOBILE_SCORE_DELAY_TIME, 24 * 60);//获取设置的延迟时间
                if (prefs.contains(MOBILE_SCORE_REQUEST_TIME)) {
                    long lastRequestTime = prefs.getLong(MOBILE_SCORE_REQUEST_TIME, 0);//上次请求时间
                    // Both times are formatted and parsed at second precision, so milliseconds are
                    // dropped. Example: last request at 10:00:00 yesterday, now 09:00:00, gives a
                    // diff of 82,800,000 ms, which is 1380 minutes. That is below 1440, so no
                    // request is made; at 10:00:00 the diff reaches 1440 and a request is due.
                    SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String lastTime = myFmt2.format(new Date(lastRequestTime));
                    String currentTime = myFmt2.format(new Date(System.currentTimeMillis()));
                    Date d2 = null, d1 = null;
                    try {
                        d2 = myFmt2.parse(currentTime);
                        d1 = myFmt2.parse(lastTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long diff = d2.getTime() - d1.getTime();
                    // A negative difference, as when the clock was set back, falls through
                    // to recording the current time and returning true.
                    if (diff >= 0) {
                        long days = diff / (1000 * 60 * 60 * 24);
                        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long minutes = ((diff / (60 * 1000)) - days * 24 * 60 - hours * 60);
                        long seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
                        return diff / (60 * 1000) >= MobileScoreManager.delayMinutes;
                    }
                }
                //无请求时间或时间差不大于0时,记录当前时间
                prefs.edit().putLong(MOBILE_SCORE_REQUEST_TIME, System.currentTimeMillis()).apply();
            }
        }
        // Also reached when preferences are unavailable, so the default is to request.
        return true;
    }


    public void requestScore() {
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(params);
        params.put("soc_model", getSocModel());
        // Assigned before the request is sent, so parseScoreInfo sees this request's decision.
        shouldRequest = shouldRequestScore();
        ScoreRequester scoreRequester = (ScoreRequester) SdkRuntime.getInstance().getHandler(23);
        scoreRequester.requestMobileScore(params, null, shouldRequest, getCachedJson());
    }

    /**
     * The static value changes at once and is also stored. Once a cached reply exists,
     * shouldRequestScore reads the stored value back.
     */
    public void setDelayTime(int minuteTime) {
        MobileScoreManager.delayMinutes = minuteTime;//保存 minuteTime 分钟
        if (prefs == null)
            prefs = SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_ODD_DEVICE_RECORD, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putInt(MOBILE_SCORE_DELAY_TIME, minuteTime).apply();
        }
    }

    public static MobileScoreInfo parseFromJson(MobileScoreManager manager, JSONObject data) {
        return manager.parseScoreInfo(data);
    }


    @Override
    public void onCreate() {
        SdkRuntime.getInstance().registerListenerOnType(listener, UpdateDispatcher.TYPE_MAIN_THREAD_ASYNC);
    }

    @Override
    public void onDestroy() {
        SdkRuntime.getInstance().unregisterListener(listener);
    }
}
