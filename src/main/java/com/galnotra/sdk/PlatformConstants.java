/*
 * Constant strings for a platform name and type names, plus a default code.
 */
package com.galnotra.sdk;

public interface PlatformConstants {
    String QQ_PLATFORM = "qq";
    String MATCH_TYPE = "match";
    String LIVE_TYPE = "live";
    String MIX_TYPE = "mix";
    int DEFAULT_CODE = 10001;
}
