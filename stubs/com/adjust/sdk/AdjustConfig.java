// Stand-in for the Adjust SDK's config (see Adjust): keeps the settings it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String URL_STRATEGY_CHINA = "url_strategy_china";
    public static final String URL_STRATEGY_INDIA = "url_strategy_india";

    public final Context context;
    public final String appToken;
    public final String environment;
    public boolean preinstallTrackingEnabled;
    public double delayStart;
    public OnAttributionChangedListener attributionListener;
    public String urlStrategy;
    public LogLevel logLevel;
    public long[] appSecret;

    /**
     * Any app token and environment are kept unchecked here, while Adjust's own config checks both
     * and is not valid with a bad one.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setPreinstallTrackingEnabled(boolean enabled) {
        preinstallTrackingEnabled = enabled;
    }

    public void setDelayStart(double seconds) {
        delayStart = seconds;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public void setUrlStrategy(String strategy) {
        urlStrategy = strategy;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[]{secretId, info1, info2, info3, info4};
    }
}
