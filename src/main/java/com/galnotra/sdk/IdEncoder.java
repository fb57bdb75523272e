package com.galnotra.sdk;

import android.content.Context;

/** Encrypts a phone number or account id for the server with the SDK's public key (RSA). */
public class IdEncoder {
    /** The encrypted id, Base64; null when it can't be encrypted. */
    public static String encode(Context context, String id) {
        try {
            String key = RsaUtil.INSTANCE.readKeyFromRawResource(context, R.raw.lilith_sdk_public_key);
            return key == null ? null : RsaUtil.INSTANCE.encryptWithPublicKey(id, key);
        } catch (Exception e) {
            return null;
        }
    }
}
