package com.galnotra.sdk;

import android.app.Activity;
import android.widget.EditText;

/** Asks for the activation code that the server wants before it lets the account in. */
public class ActivationDialog extends ConfirmDialog {
    private final EditText codeInput;

    public ActivationDialog(Activity activity, DialogClickListener listener) {
        super(activity, activity.getString(R.string.lilith_sdk_activation_title), listener);
        codeInput = new EditText(activity);
        codeInput.setHint(R.string.lilith_sdk_activation_hint);
        content.addView(codeInput);
        addConfirmButton(activity.getString(R.string.lilith_sdk_activation_confirm));
    }

    /** The code is kept for the listener, which sends it with the login again. */
    @Override
    protected void onConfirm() {
        ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).putExtraValue("activate_code", codeInput.getText().toString().trim());
        super.onConfirm();
    }
}
