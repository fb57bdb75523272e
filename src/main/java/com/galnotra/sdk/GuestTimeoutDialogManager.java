/*
 * Service module that shows a guest-timeout dialog when invoked with "showDialog" and action 26,
 * then starts one of two activities by class name depending on the button pressed. The dialog is
 * built on the main thread, while the trace log is reported on the caller's thread right after
 * posting. The dialog field keeps the last dialog, so a new request is dropped while that dialog
 * is showing.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.receiver.SDKBroadCastReceiver;
import com.galnotra.sdk.common.callback.DialogCallback;

public class GuestTimeoutDialogManager extends BaseServiceModule {

    public AlertDialog pendingDialog = null;
    /**
     * Holds the most recently shown dialog. It is checked before showing another, so two timeout
     * dialogs never stack.
     */
    public AlertDialog dialog = null;
    public static final String REAL_NAME_ACTIVITY = "com.galnotra.sdk.special.uiless.UILessRealNameActivity";
    public static final String LOGIN_ACTIVITY = "com.galnotra.sdk.special.uiless.UILessLoginActivity";

    @Override
    public void onCreate() {

    }

    private void showGuestTimeoutDialog(final Activity activity) {
        // Posting to the main looper lets this be called from any thread, since the dialog must be
        // created on the UI thread. As a result, the dialog appears after this method has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    } else {
                        dialog = DialogFactory.showDialog(
                                activity,
                                activity.getString(R.string.lilith_sdk_new_switch_account_vi),
                                activity.getString(R.string.lilith_sdk_new_real_name_go),
                                activity.getString(R.string.lilith_sdk_new_real_name_goRN),
                                new DialogCallback() {
                                    @Override
                                    public void agree() {
                                        // Agree opens the login activity, which receives
                                        // ACTION_TYPE 3; cancel opens the real-name activity with
                                        // no extras.
                                        startActivityByName(LOGIN_ACTIVITY);

                                    }

                                    @Override
                                    public void cancel() {
                                        startActivityByName(REAL_NAME_ACTIVITY);

                                    }
                                });
                    }
                }
            }
        });
        //透出上报
        LilithSDK.getInstance().reportTraceLog("page_heartbeat", "type=GuestTimeout");
    }


    private void startActivityByName(String fullActivityName) {
        Class<?> cls = null;
        try {
            // The activity is loaded by name. If the class is absent, the stack trace is printed
            // and nothing is started.
            cls = Class.forName(fullActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls != null) {
            // Both the Intent's context and the activity that starts it come from the stored
            // activity reference, not from the activity passed to showGuestTimeoutDialog.
            Intent intent = new Intent(LilithSDK.getInstance().getActivityReference().get(), cls);
            if (LOGIN_ACTIVITY.equals(fullActivityName)) {
                intent.putExtra("ACTION_TYPE", 3);
            }
            LilithSDK.getInstance().getActivityReference().get().startActivity(intent);
        }
    }


    public void onDialogAction(Activity activity, int action) {
        switch (action) {
            // Only action 26 shows the dialog; every other action is ignored.
            case SDKBroadCastReceiver.TYPE_GUEST_TIMEOUT:
                showGuestTimeoutDialog(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public Object invoke(String method, Object... args) {
        // For "showDialog", args[0] must be an Activity and args[1] an Integer action. On success
        // null is returned. Any exception is printed and the call falls through to the base
        // invoke, which also returns null.
        if ("showDialog".equals(method)) {
            try {
                if (args.length > 0) {
                    onDialogAction((Activity) args[0], (Integer) args[1]);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.invoke(method, args);
    }

    @Override
    public void onDestroy() {
    }

}
