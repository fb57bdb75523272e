package com.galnotra.sdk;

/** The result of a share: a message, a code (0 success) and what the share gave. */
public class ShareResult<T> {
    public final String msg;
    public final int code;
    public final T data;

    public ShareResult(String msg, int code, T data) {
        this.msg = msg;
        this.code = code;
        this.data = data;
    }
}
