/*
 * A result callback that the game passes to the SDK's facade. It is a RemoteCallback stub, so it
 * can travel to the SDK process as a binder and be answered from there; the game implements
 * onResult.
 */
package com.galnotra.sdk;

public abstract class SDKRemoteCallback extends RemoteCallback.RemoteCallbackStub {
}
