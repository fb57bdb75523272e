/*
 * The facade proxy that AbstractLilithSDK loads by name when lilith_sdk_is_foreign is not set.
 */
package com.galnotra.sdk.domestic;

import com.galnotra.sdk.LilithSDKProxy;

public class LilithSDKDomesticProxy extends LilithSDKProxy {
}
