package com.galnotra.sdk.logalihelper;

/** The application context that the log helpers use. */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Object context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Object getContext() {
        return context;
    }
}
