/*
 * The settings LilithSDK takes while the SDK process is not yet bound: the init config, the
 * locale and the orientation, each with a flag telling whether it still has to be sent. Once the
 * binder connects, LilithSDK sends each pending value and clears its flag.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Locale;

public class PendingParams {
    public boolean hasPendingConfig;
    public Bundle pendingConfig;
    public boolean hasPendingLocale;
    public Locale pendingLocale;
    public boolean hasPendingOrientation;
    public int pendingOrientation;

    public void setPendingConfig(boolean pending, Bundle config) {
        hasPendingConfig = pending;
        pendingConfig = config;
    }

    public void setPendingLocale(boolean pending, Locale locale) {
        hasPendingLocale = pending;
        pendingLocale = locale;
    }

    public void setPendingOrientation(boolean pending, int orientation) {
        hasPendingOrientation = pending;
        pendingOrientation = orientation;
    }
}
