/*
 * Carries one environment's park way config as public fields filled by name from JSON, with no
 * logic of its own. A key absent from the file leaves its String field null and its boolean false.
 * It is Serializable, so each field type added must be serializable too.
 */
package com.galnotra.sdk.core.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The park way config of one environment (`<env>.json`), read by Gson: each field is a key of
 * that file. switches holds the SDK's switches by key (lilith_sdk_switcher_login_quick: true...).
 */
public class ParkWayInfo implements Serializable {
    public String appId;
    public String gameId;
    public String packName;
    public String channelId;
    public String googleClientId;
    public String wechatAppId;
    public String qqAppId;
    public String weiboAppKey;
    public String weiboRedirectUrl;
    public String paySsionApiKey;
    public String paySsionSecretKey;
    public String huaweiAbroadAppId;
    public String ipv6Url;
    public String faceOpenApiAppId;
    public String vipApi;
    public String adjustAppToken;
    public String adjustAppSecret;
    public String appFlyerToken;
    public String facebookAppId;
    public String googleConversionId;
    public String gdtAppId;
    public String gdtAppKey;
    public String toutiaoAppId;
    public String kuaishouAppId;
    public String kuaishouAppName;
    public boolean sdkDebug;
    public boolean adjustReport;
    public boolean adjustIndiaReport;
    public boolean appsFlyerReport;
    public boolean facebookReport;
    public boolean adwordsReport;
    public boolean gdtReport;
    public boolean touTiaoReport;
    public boolean kuaishouReport;
    public boolean baiduReport;
    public boolean fireBaseReport;
    public boolean playPhoneReport;
    /**
     * Initialized here so a file without switches still yields an empty map. A get on a missing
     * switch returns null, which throws NullPointerException if it is unboxed into a boolean.
     */
    public HashMap<String, Boolean> switches = new HashMap<>();
}
