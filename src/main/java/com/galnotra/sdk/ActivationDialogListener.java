/*
 * Confirm handler for the activation dialog. It closes the dialog and resends the failed login
 * through the task's LoginHandler, using the same request code and bundle.
 */
package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

public class ActivationDialogListener implements ConfirmDialog.DialogClickListener {

    public final ActivationErrorTask task;

    public ActivationDialogListener( ActivationErrorTask task ) {
        this.task = task;
    }

    /**
     * Sends a copy of the original map; the stored activation code replaces any activation_code
     * already in it.
     */
    @Override
    public void onDialogConfirm(ConfirmDialog dialog, int which) {
        dialog.dismiss();
        Map<String, String> params = new HashMap<String, String>();
        if (task.map != null) {
            params.putAll(task.map);
        }
        UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        if (userSessionManager.hasExtra("activate_code")) {
            params.put("activation_code", userSessionManager.getExtraValue("activate_code"));
        }
        task.loginHandler.sendRequest(task.code,params,task.bundle);

    }
}
