package com.galnotra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galnotra.sdk.common.callback.DialogCallback;

/** Builds the SDK's plain dialogs. */
public class DialogFactory {
    /** Shows a message with an agree and a cancel button; the callback hears the answer. */
    public static AlertDialog showDialog(Activity activity, String message, String agreeText, String cancelText, final DialogCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(agreeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.agree();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.cancel();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** The string resource named for the region: abroad or domestic; "" when it is missing. */
    public static String getRegionString(Context context, boolean isForeign, String abroadResName, String domesticResName) {
        String name = isForeign ? abroadResName : domesticResName;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** Tells the player that a login failed, with its error code. */
    public static void showError(Activity activity, int errCode) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.lilith_sdk_login_failed, errCode))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
