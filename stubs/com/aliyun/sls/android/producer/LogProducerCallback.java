// Stand-in for the Aliyun SLS producer's send-result callback (not served by any registry).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    /** One call per sent batch; resultCode is a LogProducerResult code. */
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
