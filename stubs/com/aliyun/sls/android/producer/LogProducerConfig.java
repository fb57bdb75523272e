// Stand-in for the Aliyun SLS producer's configuration (not served by any registry): where and how
// a LogProducerClient sends. The destination and credentials may change while clients run.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    volatile String endpoint;
    volatile String project;
    volatile String logstore;
    volatile String accessKeyId;
    volatile String accessKeySecret;
    volatile String securityToken;
    String topic = "";
    final Map<String, String> tags = new LinkedHashMap<>();
    int packetLogCount = 1024;
    int packetTimeout = 3000;
    int maxBufferLimit = 64 * 1024 * 1024;
    int persistent;
    String persistentFilePath;
    int persistentMaxLogCount = 65536;
    int dropUnauthorizedLog;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken) throws LogProducerException {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
    }

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        this(context, endpoint, project, logstore, accessKeyId, accessKeySecret, null);
    }

    public void setTopic(String topic) { this.topic = topic; }
    public void addTag(String key, String value) { tags.put(key, value); }
    /**
     * This setter and those for send threads, forced flush, file count, file size and delayed-log
     * dropping do nothing in this stub, while the SDK applies each to its producer.
     */
    public void setPacketLogBytes(int bytes) { }
    public void setPacketLogCount(int count) { packetLogCount = Math.max(1, count); }
    public void setPacketTimeout(int ms) { packetTimeout = Math.max(100, ms); }
    public void setMaxBufferLimit(int bytes) { maxBufferLimit = bytes; }
    public void setSendThreadCount(int count) { }
    public void setPersistent(int on) { persistent = on; }
    public void setPersistentFilePath(String path) { persistentFilePath = path; }
    public void setPersistentForceFlush(int on) { }
    public void setPersistentMaxFileCount(int count) { }
    public void setPersistentMaxFileSize(int bytes) { }
    public void setPersistentMaxLogCount(int count) { persistentMaxLogCount = count; }
    public void setDropDelayLog(int on) { }
    public void setDropUnauthorizedLog(int on) { dropUnauthorizedLog = on; }

    public synchronized void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public void setProject(String project) { this.project = project; }
    public void setLogstore(String logstore) { this.logstore = logstore; }
}
