/*
 * Returns the localized merchant name from string resources, using the context held by SdkRuntime.
 */
package com.galnotra.sdk;

public class MerchantNameProvider {

    /**
     * 获取商户名称
     */
    public static String getMerchantName() {
        return SdkRuntime.getInstance().getContext()
                .getString(R.string.lilith_sdk_abroad_merchant_name_lilith);
    }

}
