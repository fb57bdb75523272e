/*
 * Returns the bottom slide-in animation when z is true and slide-out when it is false, but only
 * when i is 80; any other i returns -1, which equals INVALID_ANIM.
 */
package com.galnotra.sdk;

public class PickerAnimHelper {
    public static final int INVALID_ANIM = -1;

    public static int getPickerAnimRes(int i, boolean z) {
        if (i != 80) {
            return -1;
        }
        if (z) {
            return R.anim.lilith_sdk_pickerview_slide_in_bottom;
        }
        return R.anim.lilith_sdk_pickerview_slide_out_bottom;
    }
}
