// Stand-in for the Aliyun SLS producer's exception (not served by any registry).
package com.aliyun.sls.android.producer;

/** Unchecked: one caller declares it, another neither declares nor catches it. */
public class LogProducerException extends RuntimeException {
    public LogProducerException(String message) {
        super(message);
    }
}
