/*
 * Applies one common set of producer settings to every SLS upload channel. A caller builds a
 * LogProducerConfig with its own endpoint, project and store, then passes it to commonConfig.
 * commonConfig fills the tag map from device info on first use and then calls
 * applyProducerSettings. That method sets the topic, tags, batching, buffering and on-disk
 * persistence, and returns the same object. Only one instance is kept in sInstance, so the tag map
 * and the debug flag are shared by all channels.
 */
package com.galnotra.sdk.logalihelper.helper;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.galnotra.sdk.logalihelper.AliLogParams;
import com.galnotra.sdk.logalihelper.LogHelperUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Desp: SLS上传的配置文件帮助类
 */
public class LogConfigSettingHelper {

    public static LogConfigSettingHelper sInstance;
    public boolean debug = false;

    public String logTopic;
    public String logSessionId = "";
    /**
     * Filled once by commonConfig and then reused, so every config built afterwards gets the same
     * tags. A map set here before the first commonConfig call skips the device-info fill.
     */
    public Map<String, String> tags;

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * Changes and returns the config it is given; pFileName only picks the name of the persistence
     * file.
     */
    private LogProducerConfig applyProducerSettings(Context context,
                                                    LogProducerConfig producerConfig,
                                                    String topic,
                                                    String pFileName) {
        producerConfig.setTopic(topic);
        if (tags != null) {
            try {
                // An exception from any entry leaves the loop, so later tags are skipped while the
                // settings below are still applied.
                Iterator<Map.Entry<String, String>> iter = tags.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    producerConfig.addTag(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception e) {

            }
        }
        // Per-packet limits are 1 MiB (1024 * 1024 bytes) of log data and 1024 logs.
        producerConfig.setPacketLogBytes(1024 * 1024);
        producerConfig.setPacketLogCount(1024);

        producerConfig.setPacketTimeout(3000);
        // The in-memory buffer is capped at 64 MiB, and three threads send.
        producerConfig.setMaxBufferLimit(64 * 1024 * 1024);
        producerConfig.setSendThreadCount(3);
        producerConfig.setPersistent(STATE_ON);
        // The cache file sits in the app's external files directory, or its internal one when
        // external storage is unavailable; for example, pFileName "e_cache" gives ".../e_cache.dat".
        producerConfig.setPersistentFilePath((context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir())
                + File.separator + pFileName + ".dat");
        producerConfig.setPersistentForceFlush(STATE_OFF);

        // The limits are read from integer resources so an app can override them; the fallbacks
        // are 10 files, 1 each for file size, and 65536 logs.
        final int maxFileCont = LogHelperUtils.getIntResource(context, "lilith_sdk_sls_persistent_max_file_count", 10);
        final int maxFileSize = LogHelperUtils.getIntResource(context, "lilith_sdk_sls_persistent_max_file_size", 1);
        final int maxLogCount = LogHelperUtils.getIntResource(context, "lilith_sdk_sls_persistent_max_log_count", 1024*64);
        System.out.println(" === maxFileCont === " + maxFileCont +
                " === maxFileSize === " + maxFileSize +
                " === maxLogCount === " + maxLogCount +
                " === " + maxFileCont* maxFileSize +"M");
        producerConfig.setPersistentMaxFileCount(maxFileCont);
        // The size resource is in megabytes and is converted to bytes here. The default 1 becomes
        // 1048576, so the defaults allow 10 files of 1 MB, the "10M" printed above.
        producerConfig.setPersistentMaxFileSize(1024 * 1024 * maxFileSize);
        producerConfig.setPersistentMaxLogCount(maxLogCount);


        producerConfig.setDropDelayLog(STATE_OFF);
        producerConfig.setDropUnauthorizedLog(STATE_OFF);
        return producerConfig;
    }

    /**
     * Creates the shared instance on first use; the lock is taken only while sInstance is still
     * null.
     */
    public static LogConfigSettingHelper getInstance() {
        if (sInstance == null) {
            synchronized (LogConfigSettingHelper.class) {
                if (sInstance == null) {
                    sInstance = new LogConfigSettingHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Device info is collected only on the first call, from the Context passed then; the topic is
     * always "common".
     */
    public LogProducerConfig commonConfig(Context context, LogProducerConfig producerConfig, String pFileName) {
        if (tags == null) {
            tags = new HashMap<>();
            tags.putAll(AliLogParams.getInstance().collectDeviceInfo(context));
        }
        return applyProducerSettings(context, producerConfig, "common", pFileName);
    }


    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getLogSessionId() {
        return logSessionId;
    }

    public void setLogSessionId(String logSessionId) {
        this.logSessionId = logSessionId;
    }

}
