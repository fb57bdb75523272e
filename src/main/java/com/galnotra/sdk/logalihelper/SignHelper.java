package com.galnotra.sdk.logalihelper;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the SLS token request: the MD5 hex of its parameters sorted by name and joined as
 * "k1=v1&k2=v2...". The token server computes the same over the fields it receives.
 */
public class SignHelper {
    private static final SignHelper INSTANCE = new SignHelper();

    public static SignHelper getInstance() {
        return INSTANCE;
    }

    public String generateSign(String appId, String channelId, String lang, String nonceStr, String osType, String version, boolean isDebug) {
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("channel_id", channelId);
        params.put("lang", lang);
        params.put("nonce_str", nonceStr);
        params.put("os_type", osType);
        params.put("version", version);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        if (isDebug) {
            System.out.println("=== sign text === " + text);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            return LogHelperUtils.bytesToHex(digest).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
