// Stand-in for the AppsFlyer SDK (an ad service, not served here): keeps what the app gives it
// (dev key, additional data, device ids, logged events) so a run can show it, and makes its own
// install id at start as the SDK does on a device; it sends nothing.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    /** One logged event: its name and values. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
        }
    }

    public static AppsFlyerLib instance;

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public Map<String, Object> additionalData;
    public boolean debugLog;
    public boolean collectAndroidId;
    public String androidId;
    public boolean collectImei;
    public String imei;
    public volatile boolean started;
    public String uid;
    public final List<Event> loggedEvents = new CopyOnWriteArrayList<>();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData = data == null ? null : new HashMap<>(data);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            return;
        }
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
        }
        started = true;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public void setAndroidIdData(String id) {
        androidId = id;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setImeiData(String id) {
        imei = id;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        logEvent(context, name, values, null);
    }

    /** Kept only once the SDK is started; the listener hears which. */
    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null) {
                listener.onError(-1, "AppsFlyer is not started");
            }
            return;
        }
        loggedEvents.add(new Event(name, values));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
