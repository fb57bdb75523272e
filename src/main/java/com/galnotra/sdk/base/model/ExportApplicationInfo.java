/*
 * The application details that LilithSDK.getExportApplicationInfo collects off the caller's
 * thread and hands back: package name, display name and version, read from the PackageManager.
 */
package com.galnotra.sdk.base.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ExportApplicationInfo {

    public interface InfoCallback {
        void onInfoReady(ExportApplicationInfo info);
    }

    public String packageName;
    public String appName;
    public String versionName;
    public long versionCode;

    public ExportApplicationInfo(Context context) {
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(pm));
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }
}
