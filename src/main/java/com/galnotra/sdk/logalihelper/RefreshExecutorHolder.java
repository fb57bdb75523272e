package com.galnotra.sdk.logalihelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background thread on which SLS token refreshes are sent. */
public class RefreshExecutorHolder {
    private static final RefreshExecutorHolder INSTANCE = new RefreshExecutorHolder();
    private ExecutorService executor;

    public static RefreshExecutorHolder getInstance() {
        return INSTANCE;
    }

    /** Makes sure a live executor exists. */
    public synchronized void prepare() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized ExecutorService getExecutor() {
        return executor;
    }
}
