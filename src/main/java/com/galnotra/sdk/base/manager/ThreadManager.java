/*
 * Creates its threads lazily in onCreate and stops them in onDestroy. Both methods are
 * synchronized and guarded by whether the short-task pool exists, so a repeated call does nothing.
 * The handlers returned by the getters stay null until onCreate runs. The static executor is
 * separate from all of these and lasts for the whole process.
 */
package com.galnotra.sdk.base.manager;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK process's worker threads: a pool for short tasks and three serial looper threads. */
public class ThreadManager {
    private static final ExecutorService MAIN_PROCESS_EXECUTOR = Executors.newCachedThreadPool();

    private ExecutorService shortTaskExecutor;
    private HandlerThread subThread;
    private HandlerThread protoThread;
    private HandlerThread httpThread;
    private Handler subThreadHandler;
    private Handler protoThreadHandler;
    private Handler httpThreadHandler;

    public synchronized void onCreate() {
        if (shortTaskExecutor != null) {
            return;
        }
        shortTaskExecutor = Executors.newCachedThreadPool();
        subThread = start("lilith_sdk_sub");
        protoThread = start("lilith_sdk_proto");
        httpThread = start("lilith_sdk_http");
        subThreadHandler = new Handler(subThread.getLooper());
        protoThreadHandler = new Handler(protoThread.getLooper());
        httpThreadHandler = new Handler(httpThread.getLooper());
    }

    private static HandlerThread start(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public synchronized void onDestroy() {
        if (shortTaskExecutor == null) {
            return;
        }
        // shutdown lets tasks already submitted finish but accepts no new ones.
        shortTaskExecutor.shutdown();
        // quitSafely lets messages already due run before the looper stops, while delayed messages
        // due later are dropped.
        subThread.quitSafely();
        protoThread.quitSafely();
        httpThread.quitSafely();
        // Nulling the pool is what lets a later onCreate build everything again.
        shortTaskExecutor = null;
    }

    /** The main process's executor for work off the caller's thread. */
    public static ExecutorService getExecutor() {
        return MAIN_PROCESS_EXECUTOR;
    }

    public ExecutorService getShortTaskExecutor() {
        return shortTaskExecutor;
    }

    public Handler getSubThreadHandler() {
        return subThreadHandler;
    }

    public Handler getProtoThreadHandler() {
        return protoThreadHandler;
    }

    public Handler getHttpThreadHandler() {
        return httpThreadHandler;
    }
}
