/*
 * Runnable posted to the main thread when a login fails with activation error 150. It shows a
 * short toast, chosen by region, saying the activation code is wrong. It then opens an
 * ActivationDialog whose listener resends the login with the request code, map and bundle saved
 * here.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Map;

/**
 * 显示激活码的runnable
 */

public class ActivationErrorTask implements Runnable {

    public final Activity activity;
    /**
     * Raw map of the original request parameters. The dialog listener copies it and leaves it
     * unchanged.
     */
    public final Map map;
    public final LoginHandler loginHandler;
    public final int code;
    public final Bundle bundle;

    public ActivationErrorTask(LoginHandler loginHandler, Activity activity, Map map, int code, Bundle bundle ) {
        this.loginHandler = loginHandler;
        this.activity = activity;
        this.map = map;
        this.code = code;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        Context context = SdkRuntime.getInstance().getContext();
        // The toast uses the application context, while the dialog is built on the activity of the
        // failed login.
        Toast.makeText(context,
                DialogFactory.getRegionString(SdkRuntime.getInstance().getContext(),SdkRuntime.getInstance().isForeign(),
                        "lilith_sdk_abroad_err_acti_not_correct","lilith_sdk_domestic_err_acti_not_correct") , Toast.LENGTH_SHORT).show();
        ActivationDialog dialog = new ActivationDialog(activity, new ActivationDialogListener(ActivationErrorTask.this));
        dialog.show();
    }
}
