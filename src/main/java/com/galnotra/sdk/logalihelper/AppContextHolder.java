package com.galnotra.sdk.logalihelper;

import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

/** The application context that the log helpers use: the one the SLS channels were set up with. */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Object getContext() {
        return AliLogerLocalParmsCenter.getInstance().mContext;
    }
}
