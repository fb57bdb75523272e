/*
 * Contract for a checkable view: set, read and observe its checked state, and set a float scale.
 */
package com.galnotra.sdk;

import android.widget.CompoundButton;

public interface ProtocolCheckView {
    void setChecked(boolean checked);

    boolean getChecked();

    void setProtocolActivityScale(float scale);

    void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);
}
