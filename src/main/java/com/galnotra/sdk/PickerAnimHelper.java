/*
 * Returns the bottom slide-in animation when isShow is true and slide-out when it is false, but
 * only when gravity is Gravity.BOTTOM; any other gravity returns INVALID_ANIM.
 */
package com.galnotra.sdk;

import android.view.Gravity;

public class PickerAnimHelper {
    public static final int INVALID_ANIM = -1;

    public static int getPickerAnimRes(int gravity, boolean isShow) {
        if (gravity != Gravity.BOTTOM) {
            return INVALID_ANIM;
        }
        if (isShow) {
            return R.anim.lilith_sdk_pickerview_slide_in_bottom;
        }
        return R.anim.lilith_sdk_pickerview_slide_out_bottom;
    }
}
