package com.galnotra.sdk.base.activity;

/** The web page screen in the game's own process. */
public class SDKBrowserInProcessActivity extends SDKBrowserActivity {
}
