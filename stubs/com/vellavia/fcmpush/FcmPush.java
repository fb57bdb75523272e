/*
 * Stand-in for the game's Firebase Cloud Messaging push module (not rebuilt here): init only
 * records that push was started, so a run can show it.
 */
package com.vellavia.fcmpush;

import android.content.Context;

public class FcmPush {
    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
