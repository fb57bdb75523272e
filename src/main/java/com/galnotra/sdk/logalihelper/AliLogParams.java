/*
 * Singleton that gathers device, app and user fields into maps and builds the producer Log record
 * for each event. collectDeviceInfo must run first. Besides returning its map, it caches context,
 * androidId, abi, drmId and the static sdkVersionName, which buildLogRecord reads later; until
 * then these are null or empty. processListener is fetched from AliLogerLocalParmsCenter when
 * getInstance finds no instance, and it supplies the extra install and report arguments.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.logInterface.LogAliProcessListener;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.HashMap;
import java.util.Map;

public class AliLogParams {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    public static volatile AliLogParams instance;

    /**
     * Set by collectDeviceInfo. buildLogRecord passes it to the network-type and resource lookups,
     * so it is null until then.
     */
    public Context context;

    public String androidId = "";

    /**
     * Static, so every caller shares it, even though it is written through the instance method
     * setExtraTag.
     */
    public static String extraTag = "";
    public static String sdkVersionName = "";

    /**
     * Captured when the singleton is created. When null, the argument getters return empty maps.
     */
    public static LogAliProcessListener processListener;
    public String abi = "";
    public String drmId= "";

    /**
     * Copies the listener's report arguments into a new map. The map is empty when there is no
     * listener or the listener returns null.
     */
    private Map<String, String> getLlhReportArgs() {
        final Map<String, String> paramsItem = new HashMap<>();
        if (processListener != null) {
            Map<String, String> llhArgs = processListener.buildingLLHReportArgs();
            if (llhArgs != null) {
                paramsItem.putAll(llhArgs);
            }
        }
        return paramsItem;
    }

    public static AliLogParams getInstance() {
        if (instance == null) {
            // Read outside the lock, so concurrent first calls may each fetch and assign it.
            processListener = AliLogerLocalParmsCenter.getInstance().getmLogProcessListener();
            synchronized (AliLogParams.class) {
                if (instance == null) {
                    instance = new AliLogParams();
                }
            }
        }
        return instance;
    }


    public String getAndroidId() {
        return androidId;
    }

    /**
     * Returns a new map of device, app and user fields. A null context gives an empty map and
     * leaves the cached fields untouched. Null carrier, type, IMEI and IMSI values become empty
     * strings, while other getters' results go in as returned. idfa, idfv and real_idfa are always
     * empty. Shell and DRM lookups make this call block.
     */
    public Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> paramsItem = new HashMap<>();
        if (context == null) {
            return paramsItem;
        }

        this.context = context;

        paramsItem.put("device_brand", DeviceInfoUtils.getDeviceBrand());

        String deviceCarrier = DeviceInfoUtils.getDeviceCarrier(context);
        if (deviceCarrier == null) {
            deviceCarrier = "";
        }
        paramsItem.put("device_carrier", deviceCarrier);

        String deviceType = DeviceInfoUtils.getDeviceType(context);
        if (deviceType == null) {
            deviceType = "";
        }
        paramsItem.put("device_type", deviceType);

        // String concatenation turns any result, null included, into text.
        String appCode = "" + DeviceInfoUtils.getAppVersion(context);
        paramsItem.put("app_version", appCode);
        String macAddress = DeviceInfoUtils.getMacAddress(context);
        paramsItem.put("mac_address", macAddress);

        String imei = DeviceInfoUtils.getImei(context);
        if (imei == null) {
            imei = "";
        }
        paramsItem.put("imei", imei);
        String imsi = DeviceInfoUtils.getImsi(context);
        if (imsi == null) {
            imsi = "";
        }
        paramsItem.put("imsi", imsi);
        paramsItem.put("game_id", LogHelperUtils.removeLineBreaks(SLSUserInfoHolder.getInstance().getGameId()));
        paramsItem.put("package_name", LogHelperUtils.removeLineBreaks(SLSUserInfoHolder.getInstance().getPackageName()));
        paramsItem.put("idfa", "");
        paramsItem.put("idfv", "");
        paramsItem.put("real_idfa", "");

        String googleAdId = DeviceInfoUtils.getGoogleAdId(context);
        paramsItem.put("google_aid", googleAdId);

        String osType = DeviceInfoUtils.getOsType();
        paramsItem.put("os_type", osType);

        String osVersion = DeviceInfoUtils.getOsVersion();
        paramsItem.put("os_version", osVersion);
        paramsItem.put("os_name", osType);

        String deviceModel = DeviceInfoUtils.getDeviceModel();
        paramsItem.put("device_model", deviceModel);

        String language = DeviceInfoUtils.getLanguage(context);
        paramsItem.put("language", language);

        paramsItem.put("channel_id", LogHelperUtils.removeLineBreaks(SLSUserInfoHolder.getInstance().getChannelId()));

        String deviceAbi = LogHelperUtils.getDeviceAbi();
        paramsItem.put("device_abi", deviceAbi);

        paramsItem.put("device_memory", "" + DeviceInfoUtils.getDeviceMemory(context));

        String totalRam = LogHelperUtils.getTotalMemory(context);
        paramsItem.put("device_ram", totalRam);

        String loggerSdkVersion = LogHelperUtils.getStringResource(context, "ali_logger_sdk_version_name", "");
        paramsItem.put("logger_sdk_version", loggerSdkVersion);

        String sessionId = LogConfigSettingHelper.getInstance().getLogSessionId();
        paramsItem.put("log_session_id", sessionId);

        paramsItem.put("real_package_name", context.getPackageName());

        String installId = SLSUserInfoHolder.getInstance().getInstallId();
        paramsItem.put("install_id", installId);

        String deviceName = DeviceInfoUtils.getDeviceName();
        paramsItem.put("device_name", deviceName);
        String cpuNumber = DeviceInfoUtils.getCpuCoreNumber();
        paramsItem.put("cpu_core_number", cpuNumber);
        String cpuMaxFreq = DeviceInfoUtils.getCpuMaxFreq();
        paramsItem.put("cpu_max_freq", cpuMaxFreq);
        String resolution = DeviceInfoUtils.getResolution(context);
        paramsItem.put("resolution", resolution);
        String density_dpi = DeviceInfoUtils.getDensityDpi(context);
        paramsItem.put("density_dpi", density_dpi);
        // These assignments cache the values that buildLogRecord reads. Skipping this call leaves
        // them empty in every record.
        abi = DeviceInfoUtils.getCpuMode();
        androidId = DeviceInfoUtils.getAndroidId(context);
        sdkVersionName = LogHelperUtils.getStringResource(context,"lilith_sdk_version_name", "");
        drmId = LogHelperUtils.getDrmDeviceId();
        return paramsItem;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }

    /**
     * Builds one record from the cached fields, current user info, a new seq_id and the current
     * network type. "version" is set to "2" only when the boolean resource
     * lilith_sdk_switcher_cloudgame is true. With a null context the switch reads as false.
     */
    public Log buildLogRecord() {
        Log logItem = new Log();
        logItem.putContent("android_id",  getInstance().getAndroidId());
        logItem.putContent("app_id", SLSUserInfoHolder.getInstance().getAppId());
        logItem.putContent("sdk_version", getInstance().getSdkVersionName());
        logItem.putContent("adid", SLSUserInfoHolder.getInstance().getAdid());
        logItem.putContent("open_id", SLSUserInfoHolder.getInstance().getOpenId());
        logItem.putContent("role_id", SLSUserInfoHolder.getInstance().getRoleId());
        logItem.putContent("server_id", SLSUserInfoHolder.getInstance().getServerId());
        logItem.putContent("net_type", DeviceInfoUtils.getNetType(context));
        logItem.putContent("gm_openid", SLSUserInfoHolder.getInstance().getGmOpenId());
        logItem.putContent("seq_id", LogHelperUtils.generateSeqId());
        logItem.putContent("env_id", SLSUserInfoHolder.getInstance().getEnvId());
        if(LogHelperUtils.getBooleanResource(context,"lilith_sdk_switcher_cloudgame",false)) {
            logItem.putContent("version", "2");
        }
        logItem.putContent("cpu_mode", getInstance().getAbi());
        logItem.putContent("drm_id", drmId);
        return logItem;
    }

    public void setExtraTag(String mExtraTag) {
        extraTag = mExtraTag;
    }

    public String getAbi() {
        return abi;
    }

    /**
     * Copies the listener's install arguments into a new map, as getLlhReportArgs does for report
     * arguments.
     */
    public Map<String, String> getInstallArgs() {
        final Map<String, String> paramsItem = new HashMap<>();
        if (processListener != null) {
            Map<String, String> installArgs = processListener.buildingInstallArgs();
            if (installArgs != null) {
                paramsItem.putAll(installArgs);
            }
        }
        return paramsItem;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getExtraTag() {
        return extraTag;
    }

}
