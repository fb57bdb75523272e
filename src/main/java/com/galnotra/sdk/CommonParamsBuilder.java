/*
 * Adds the shared request fields to a caller's parameter map: platform type, config IDs, device
 * identifiers, versions, language, the current user's credentials, session and install IDs, and
 * the package name. The constructor starts a background task that fills the three version fields,
 * and buildParams reads them later, so calls made before that task finishes leave the version keys
 * out. The Android ID, ABI and model are looked up on first use and cached once non-empty. The ad
 * ID, config values and session data are read again on every call.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;

import java.util.HashMap;
import java.util.Map;

public class CommonParamsBuilder {

    public static final String OS_TYPE = "android";

    public static final String TAG = "HandlerHelper";

    /**
     * Starts as an empty string rather than null, so the isEmpty checks in buildParams trigger the
     * lazy lookup, as they do for deviceAbi and deviceModel.
     */
    public String androidId = "";
    /**
     * Null until the executor task has run; the isEmpty checks below treat null like empty.
     */
    public volatile String appVersion;
    public volatile String sdkVersion;
    public volatile String osVersion;
    public String deviceAbi = "";
    public String deviceModel = "";

    public CommonParamsBuilder(Context context) {
        //异步获取app、sdk及系统版本号
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the shared executor, so these fields are written from that thread and
                // read by buildParams on the caller's thread.
                appVersion = AppUtils.getVersionName(context);
                sdkVersion = AppUtils.getSDKVersionName(context);
                osVersion = DeviceUtils.getOSVersion();
            }
        });
    }


    /**
     * 添加公共请求参数
     * @return map
     */
    public Map<String, String> buildParams(Map<String, String> map) {

        // With a null map a new HashMap is filled and returned; otherwise the caller's own map is
        // changed in place and returned.
        if (map == null) {
            map = new HashMap<>();
        }

        try {
            String appId = SdkRuntime.getInstance().getConfigParms().getAppId();
            String gameId = SdkRuntime.getInstance().getConfigParms().getGameId();
            String channelId = SdkRuntime.getInstance().getConfigParms().getChannelId();
            String packageName = SdkRuntime.getInstance().getConfigParms().getPackName();
            // Cached after the first non-empty lookup; an empty result is looked up again on the
            // next call.
            if (TextUtils.isEmpty(androidId)) {
                androidId = DeviceUtils.getAndroidId(SdkRuntime.getInstance().getContext());
            }
            // google广告id
            String aid = DeviceUtils.getGoogleAdId(SdkRuntime.getInstance().getContext());

            if (TextUtils.isEmpty(deviceAbi)) {
                deviceAbi = DeviceUtils.retrieveDeviceAbi();
            }

            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = DeviceUtils.getDeviceModel();
            }

            String env_id = SdkRuntime.getInstance().getParkWayConfig();

            // Indicate the type of the client operating system.
            map.put("os_type", OS_TYPE);

            // The identity of the cloud gaming brand.
            if (SdkRuntime.getInstance().isCloudGameEnabled()) {
                map.put("cloud_platform", "nenly");
            }

            // Game Channel ID.
            if (!TextUtils.isEmpty(channelId)) {
                map.put("channel_id", channelId);
            }

            if (!TextUtils.isEmpty(env_id)) {
                map.put("env_id", env_id);
            }

            if (!TextUtils.isEmpty(androidId)) {
                map.put("android_id", androidId);
            }

            if (!TextUtils.isEmpty(aid)) {
                map.put("google_aid", aid);
            }

            // The version name of the application.
            if (!TextUtils.isEmpty(appVersion)) {
                map.put("app_version", appVersion);
            }

            // The version name of the SDK.
            if (!TextUtils.isEmpty(sdkVersion)) {
                map.put("sdk_version", sdkVersion);
            }

            // The version name of the operating system.
            if (!TextUtils.isEmpty(osVersion)) {
                map.put("os_version", osVersion);
            }

            if (!TextUtils.isEmpty(deviceModel)) {
                map.put("device_model", deviceModel);
            }

            if (!TextUtils.isEmpty(deviceAbi)) {
                map.put("device_abi", deviceAbi);
            }

            if (!TextUtils.isEmpty(appId)) {
                map.put("app_id", appId);
            }

            if (!TextUtils.isEmpty(gameId)) {
                map.put("game_id", gameId);
            }

            // A lang supplied by the caller is kept, while most other keys overwrite whatever the
            // caller put.
            if (!map.containsKey("lang")) {
                map.put("lang",
                        String.valueOf(LocaleUtils.getLanguageCode(SdkRuntime.getInstance().getLocale())));
            }

            // Game package name.
            if (!TextUtils.isEmpty(packageName)) {
                map.put("pack_name", packageName);
            }

            String sdkSessionId = LogConfigSettingHelper.getInstance().getLogSessionId();
            String installId = AppUtils.getInstallId();
            String realPackageName = LilithSDK.getInstance().getApplication().getPackageName();

            // Manager index 0 is cast to UserSessionManager; with no signed-in user the credential
            // keys are skipped.
            UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            User user = sessionManager.getUser();
            if (user != null) {
                // Caller-supplied app_uid or app_token values win; only missing or empty ones are
                // filled from the user.
                if (TextUtils.isEmpty(map.get("app_uid"))) {
                    map.put("app_uid", String.valueOf(user.getAppUid()));
                }
                if (TextUtils.isEmpty(map.get("app_token"))) {
                    map.put("app_token", user.getAppToken());
                }
            }

            if (!TextUtils.isEmpty(sdkSessionId)) {
                map.put("sdk_session_id", sdkSessionId);
            }

            if (!TextUtils.isEmpty(installId)) {
                map.put("install_id", installId);
            }

            if (!TextUtils.isEmpty(realPackageName)) {
                map.put("real_package_name", realPackageName);
            }

            LLog.d(TAG, "params = " + map);
            return map;
        } catch (Exception e) {
            // The keys added before the exception stay, and the partly filled map is returned.
            e.printStackTrace();
        }
        return map;
    }
}
