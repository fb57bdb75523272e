package com.galnotra.sdk.special.uiless;

import com.galnotra.sdk.base.BaseActivity;

/**
 * The SDK's login screen; the int extra ACTION_TYPE says why it opens (3 guest time-out, 6 the
 * device id is in use).
 */
public class UILessLoginActivity extends BaseActivity {
    public static final String ACTION_TYPE = "ACTION_TYPE";
}
