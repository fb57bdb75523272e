/*
 * Replacement for the network-diagnose library's progress listener (not served by any registry):
 * the three calls a diagnosis makes to its caller.
 */
package com.lilithclient.base.prots;

public interface IProgress {
    void onError(int code, String message);

    void onProgress(int progress);

    void onComplete(Object result);
}
