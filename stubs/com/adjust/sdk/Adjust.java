// Stand-in for the Adjust SDK (an ad service, not served here): keeps what the app gives it (its
// config, session callback parameters, tracked events, opened URLs and the session state) so a run
// can show it; it sends nothing and, with no attribution server, has no attribution.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    /** What the app has handed over since its start. */
    public static class State {
        public volatile AdjustConfig config;
        public final Map<String, String> sessionParameters = new ConcurrentHashMap<>();
        public final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
        public final List<Uri> openedUrls = new CopyOnWriteArrayList<>();
        public volatile boolean resumed;
    }

    public static State state = new State();

    public static void onCreate(AdjustConfig config) {
        state.config = config;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        if (key != null && value != null) {
            state.sessionParameters.put(key, value);
        }
    }

    public static void trackEvent(AdjustEvent event) {
        if (state.config != null && event != null) {
            state.trackedEvents.add(event);
        }
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        if (url != null) {
            state.openedUrls.add(url);
        }
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static void onPause() {
        state.resumed = false;
    }

    public static void onResume() {
        state.resumed = true;
    }
}
