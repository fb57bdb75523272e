/*
 * Wraps a ParkWayInfo and exposes each of its fields through a getter, alongside a report mapping
 * held as is. The park way object is never null: it starts as a fresh instance, and setParkWayInfo
 * swaps a null argument for a new one. That lets every getter read a field without a null check,
 * returning whatever a new ParkWayInfo holds before a config arrives. The report mapping has no
 * such guard and stays null until set.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;

import java.io.Serializable;

/**
 * The runtime's view of the remote config: the park way values and the report mapping, filled
 * once the config is fetched (empty until then).
 */
public class ConfigParmsInfo implements Serializable {
    /**
     * As fields of a Serializable class, the park way object and the report mapping travel with an
     * instance when it is serialized, which needs both of their classes to be serializable too.
     */
    private ParkWayInfo parkWayInfo = new ParkWayInfo();
    private ReportJsonInfo reportJsonInfo;

    public void setParkWayInfo(ParkWayInfo parkWayInfo) {
        // The object is replaced rather than changed in place, so a caller that kept the earlier
        // ParkWayInfo from getParkWayInfo still sees the old values.
        this.parkWayInfo = parkWayInfo != null ? parkWayInfo : new ParkWayInfo();
    }

    public ParkWayInfo getParkWayInfo() {
        return parkWayInfo;
    }

    public void setReportJsonInfo(ReportJsonInfo reportJsonInfo) {
        // The value is stored as given, null included, with no fallback like setParkWayInfo's.
        this.reportJsonInfo = reportJsonInfo;
    }

    public ReportJsonInfo getReportJsonInfo() {
        return reportJsonInfo;
    }

    public String getAppId() {
        // Each getter reads the current park way object at call time and keeps no copy, so results
        // follow the latest setParkWayInfo.
        return parkWayInfo.appId;
    }

    public String getGameId() {
        return parkWayInfo.gameId;
    }

    public String getPackName() {
        return parkWayInfo.packName;
    }

    public String getChannelId() {
        return parkWayInfo.channelId;
    }

    public String getGoogleClientId() {
        return parkWayInfo.googleClientId;
    }

    public String getWechatAppId() {
        return parkWayInfo.wechatAppId;
    }

    public String getQqAppId() {
        return parkWayInfo.qqAppId;
    }

    public String getWeiboAppKey() {
        return parkWayInfo.weiboAppKey;
    }

    public String getWeiboRedirectUrl() {
        return parkWayInfo.weiboRedirectUrl;
    }

    public String getPaySsionApiKey() {
        // The pay keys come back as stored, with no trimming or check for an empty value.
        return parkWayInfo.paySsionApiKey;
    }

    public String getPaySsionSecretKey() {
        return parkWayInfo.paySsionSecretKey;
    }

    public String getHuaweiAbroadAppId() {
        return parkWayInfo.huaweiAbroadAppId;
    }

    public String getIpv6Url() {
        return parkWayInfo.ipv6Url;
    }

    public String getFaceOpenApiAppId() {
        return parkWayInfo.faceOpenApiAppId;
    }

    public String getVipApi() {
        return parkWayInfo.vipApi;
    }

    public String getAdjustAppToken() {
        return parkWayInfo.adjustAppToken;
    }

    public String getAdjustAppSecret() {
        return parkWayInfo.adjustAppSecret;
    }

    public String getAppFlyerToken() {
        return parkWayInfo.appFlyerToken;
    }

    public String getFacebookAppId() {
        return parkWayInfo.facebookAppId;
    }

    public String getGoogleConversionId() {
        return parkWayInfo.googleConversionId;
    }

    public String getGdtAppId() {
        return parkWayInfo.gdtAppId;
    }

    public String getGdtAppKey() {
        return parkWayInfo.gdtAppKey;
    }

    public String getToutiaoAppId() {
        return parkWayInfo.toutiaoAppId;
    }

    public String getKuaishouAppId() {
        return parkWayInfo.kuaishouAppId;
    }

    public String getKuaishouAppName() {
        return parkWayInfo.kuaishouAppName;
    }

    public boolean isSDKDebug() {
        // The is-methods read the switches the same way, and none combines two flags, so
        // isAdjustReport and isAdjustIndiaReport are separate switches.
        return parkWayInfo.sdkDebug;
    }

    public boolean isAdjustReport() {
        return parkWayInfo.adjustReport;
    }

    public boolean isAdjustIndiaReport() {
        return parkWayInfo.adjustIndiaReport;
    }

    public boolean isAppsFlyerReport() {
        return parkWayInfo.appsFlyerReport;
    }

    public boolean isFacebookReport() {
        return parkWayInfo.facebookReport;
    }

    public boolean isAdwordsReport() {
        return parkWayInfo.adwordsReport;
    }

    public boolean isGDTReport() {
        return parkWayInfo.gdtReport;
    }

    public boolean isTouTiaoReport() {
        return parkWayInfo.touTiaoReport;
    }

    public boolean isKuaishouReport() {
        return parkWayInfo.kuaishouReport;
    }

    public boolean isBaiduReport() {
        return parkWayInfo.baiduReport;
    }

    public boolean isFireBaseReport() {
        return parkWayInfo.fireBaseReport;
    }

    public boolean isPlayPhoneReport() {
        return parkWayInfo.playPhoneReport;
    }
}
