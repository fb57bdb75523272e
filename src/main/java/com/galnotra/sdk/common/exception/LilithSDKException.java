package com.galnotra.sdk.common.exception;

/**
 * Thrown when the SDK is used in a state that does not allow the call (for example before the
 * runtime is ready).
 */
public class LilithSDKException extends RuntimeException {
    public LilithSDKException(String message) {
        super(message);
    }
}
