/*
 * The facade proxy that AbstractLilithSDK loads by name when lilith_sdk_is_foreign is set.
 */
package com.galnotra.sdk.abroad;

import com.galnotra.sdk.LilithSDKProxy;

public class LilithSDKAbroadProxy extends LilithSDKProxy {
}
