/*
 * The game's access to the SDK: SDKUILess() gives the LilithSDK singleton that the game drives
 * without SDK UI of its own, and two flags mark the Taiwan MyCard and Taiwan App Store builds,
 * which start the SDK in traditional Chinese.
 */
package com.vellavia.sdk;

import com.galnotra.sdk.LilithSDK;

public class LiLithSDKUtils {
    public static boolean isTWMycard = false;
    public static boolean isTWAppstore = false;

    public static LilithSDK SDKUILess() {
        return LilithSDK.getInstance();
    }
}
