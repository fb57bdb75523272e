/*
 * A clickable text range that hands its payload to a listener when clicked.
 */
package sh.lilith.lilithchat.lib.ui;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {
    public interface OnClickListener {
        void onClick(String payload);
    }

    private final String payload;
    private final OnClickListener listener;

    public ClickSpan(String payload, OnClickListener listener) {
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(payload);
    }
}
