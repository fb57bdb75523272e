/*
 * Keeps the orientation and locale in static fields, so a value set once applies to every SDK
 * screen created afterwards; screens already open are untouched. Each lifecycle callback first
 * calls the framework's own method and then posts event 100 with its step number: 0 create, 1
 * start, 2 resume, 3 pause, 4 stop, 5 destroy, 6 new intent, 7 activity result, 8 permission
 * result.
 */
package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galnotra.sdk.SdkRuntime;

import java.util.Locale;

/**
 * Base of the SDK's own screens: they take the game's orientation and language, and tell the SDK
 * process's event bus of each lifecycle step (event 100: [class name, step, extra]).
 */
public class BaseActivity extends Activity {
    public static final int EVENT_LIFECYCLE = 100;
    /**
     * -1 means no orientation was set, and onCreate then leaves the screen's own orientation
     * alone.
     */
    private static int screenOrientation = -1;
    private static Locale appLocale;

    public static void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /** The game's orientation flag, which the SDK's screens follow. */
    public static void setActivityFlag(int orientation) {
        setScreenOrientation(orientation);
    }

    public static void setAppLocale(Locale locale) {
        appLocale = locale;
    }

    private void dispatch(int step, Object... extra) {
        // getClass() names the concrete screen, such as SDKBrowserActivity, not this base class.
        SdkRuntime.getInstance().dispatchEvent(EVENT_LIFECYCLE, getClass().getName(), step, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (screenOrientation != -1) {
            setRequestedOrientation(screenOrientation);
        }
        if (appLocale != null) {
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(appLocale);
            // The configuration changes before subclasses call setContentView after
            // super.onCreate, so their layouts and strings load in the game's locale.
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        dispatch(0, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatch(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatch(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatch(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatch(4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatch(5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatch(6, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatch(7, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatch(8, requestCode, permissions, grantResults);
    }
}
