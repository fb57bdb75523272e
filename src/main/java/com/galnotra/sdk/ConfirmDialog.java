/*
 * Builds a dialog whose content is a vertical layout starting with the message. Subclasses add
 * their own views to content and then call addConfirmButton, so the button ends up last; a click
 * runs onConfirm, which tells the listener with BUTTON_CONFIRM. Dismissing is left to the
 * listener.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's dialog with a message, an optional body and a confirm button. */
public class ConfirmDialog extends Dialog {
    public interface DialogClickListener {
        void onDialogConfirm(ConfirmDialog dialog, int which);
    }

    public static final int BUTTON_CONFIRM = 0;

    protected final LinearLayout content;
    protected final DialogClickListener listener;

    public ConfirmDialog(Activity activity, String message, DialogClickListener listener) {
        super(activity);
        this.listener = listener;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }

    /** Adds the confirm button below what the dialog shows. */
    protected void addConfirmButton(String label) {
        Button confirm = new Button(getContext());
        confirm.setText(label);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // Appended after the views already there, so subclasses add their fields before calling
        // this.
        content.addView(confirm);
    }

    /**
     * Overriders call super, as the activation dialog does, or the listener never hears the click.
     */
    protected void onConfirm() {
        if (listener != null) {
            listener.onDialogConfirm(this, BUTTON_CONFIRM);
        }
    }
}
