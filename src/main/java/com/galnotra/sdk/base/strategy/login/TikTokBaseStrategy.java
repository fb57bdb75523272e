/*
 * The TikTok login integration, which LilithSDK.init loads by class name and starts. It is absent
 * from this build, so init only logs the missing class.
 */
package com.galnotra.sdk.base.strategy.login;

public abstract class TikTokBaseStrategy {

    public abstract void init();
}
