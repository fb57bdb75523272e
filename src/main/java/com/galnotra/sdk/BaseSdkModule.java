package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;

import java.util.Map;

/**
 * The SDK process's module base: registers the strategies of this build and applies the remote
 * config to the runtime's config.
 */
public abstract class BaseSdkModule {
    /** The login strategies in this build, by type; a class absent from the build is skipped. */
    private static final Object[][] LOGIN_STRATEGIES = {
            {LoginType.TYPE_STEAM_LOGIN, "com.galnotra.sdk.base.strategy.login.steam.SteamLoginStrategy"},
            {LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.base.strategy.login.account.PasswordLoginStrategy"},
            {LoginType.TYPE_EMAIL_LOGIN, "com.galnotra.sdk.base.strategy.login.account.PasswordLoginStrategy"},
            {LoginType.TYPE_MOBILE_LOGIN, "com.galnotra.sdk.base.strategy.login.account.PasswordLoginStrategy"},
            {LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.base.strategy.login.account.QuickLoginStrategy"},
            {LoginType.TYPE_AUTO_LOGIN, "com.galnotra.sdk.base.strategy.login.account.AutoLoginStrategy"},
    };

    protected boolean foreign;

    public void initModule() {
        for (Object[] entry : LOGIN_STRATEGIES) {
            try {
                DependencyManager.getInstance().registerLoginStrategy((LoginType) entry[0], (Class) Class.forName((String) entry[1]));
            } catch (ClassNotFoundException e) {
                LLog.d("BaseSdkModule", "there is no " + entry[1]);
            }
        }
    }

    public void setForeign(boolean foreign) {
        this.foreign = foreign;
    }

    /** The remote switches join the runtime's config, over the app's own values. */
    public void putParkWayConfig(Bundle config, ParkWayInfo parkWayInfo) {
        if (parkWayInfo == null || parkWayInfo.switches == null) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : parkWayInfo.switches.entrySet()) {
            if (entry.getValue() != null) {
                config.putBoolean(entry.getKey(), entry.getValue());
            }
        }
    }

    public void fillParkWayInfo(ConfigParmsInfo info, ParkWayInfo parkWayInfo) {
        info.setParkWayInfo(parkWayInfo);
    }

    public void fillReportInfo(ConfigParmsInfo info, ReportJsonInfo reportJsonInfo) {
        info.setReportJsonInfo(reportJsonInfo);
    }
}
