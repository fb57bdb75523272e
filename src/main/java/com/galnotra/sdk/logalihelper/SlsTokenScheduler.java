/*
 * Runs periodic token refreshes through SlsTokenRefresher on a single-thread scheduled executor.
 * startRefreshing starts a fixed-interval loop only once, and scheduleByExpiration replaces any
 * running loop with one timed by the token's expiry. The executor field is shared with
 * SlsTokenRefresher, which shuts it down and clears it after a successful refresh.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;

import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;

import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlsTokenScheduler {
    public static volatile SlsTokenScheduler instance;
    public ScheduledExecutorService executor = null;
    /**
     * Overwritten with the running loop's interval each time it fires.
     */
    public int intervalSeconds = 5; //5 优先使用，后面使用配置参数

    public static SlsTokenScheduler getInstance() {
        if (instance == null) {
            synchronized (SlsTokenScheduler.class) {
                if (instance == null) {
                    instance = new SlsTokenScheduler();
                }
            }
        }
        return instance;
    }
    public void startRefreshing(final Context context, final int intervalSeconds) {
        // While an executor exists, a second call starts nothing and its interval is ignored.
        if (executor != null) {
            executor.isShutdown();
            return;
        }
        executor = Executors.newScheduledThreadPool(1);
        // The first run comes after 1 second, then one every intervalSeconds; a value of 0 or less
        // makes scheduleAtFixedRate throw IllegalArgumentException.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    SlsTokenScheduler.this.intervalSeconds =  intervalSeconds;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    System.out.println("=== refreshSDKSLSToken scheduleAtFixedRate ===" + formatter.format(System.currentTimeMillis()));
                    SlsTokenRefresher.getInstance().startRefresh(context);
                }
            }
        }, 1, intervalSeconds, TimeUnit.SECONDS);
    }


    /**
     * 根据Token过期时间（expires）安排下一次Token刷新任务。
     *
     * @param callbackInfo Token信息对象，包含Token过期时间。
     */
    public void scheduleByExpiration(final Context context, SLSCallbackInfo callbackInfo, String requestType) {
        // The expiration seconds serve as both the first delay and the period, e.g. 3600 refreshes
        // after an hour and hourly after that; 0 or less makes scheduleAtFixedRate throw.
        if (callbackInfo != null) {
            final long refreshInSeconds = Long.valueOf(callbackInfo.getExpiration_seconds());
            // 关闭当前正在执行的定时器
            if (executor != null) {
                // The old loop is shut down first, so only one executor remains; a run already in
                // progress may finish, but the old executor starts no new run.
                executor.shutdown();
                executor = null;
            }
            executor = Executors.newScheduledThreadPool(1);
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        SlsTokenRefresher.getInstance().startRefresh(context);
                    }
                }
            }, refreshInSeconds, refreshInSeconds, TimeUnit.SECONDS);
        }
    }

}
