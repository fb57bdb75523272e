/*
 * Holds the SLS settings shared by the token requester, the refresher and the logging code in one
 * lazily created singleton. Values are set by SlsTokenRefresher.configure and reportExtraId and
 * read on each request, so later calls see a change directly; no lock guards the fields.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SlsConfigStore {


    public static volatile SlsConfigStore instance;

    /**
     * Fields start as empty strings, but the setters accept any value, including null.
     */
    public String appKey = "";
    public String sdkVersion = "";
    public String logSource = "";
    public String endpoint = "";
    public String appId = "";
    public String envId = "";
    public String logProject = "";
    public String extra = "";
    public String logStore = "";
    public String logTag = "";
    public String sessionId = "";
    /**
     * Append-only here; SlsTokenRequester indexes into this list by position, so reordering it
     * would change which host the current urlIndex points at.
     */
    public List<String> hosts = new ArrayList<>();
    public static Context appContext;
    public String sessionKey = "";


    public static SlsConfigStore getInstance() {
        if (instance == null) {
            synchronized (SlsConfigStore.class) {
                if (instance == null) {
                    instance = new SlsConfigStore();
                }
            }
        }
        return instance;
    }

    public String getLogSource() {
        return logSource;
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public void addHosts(List<String> lists) {
        // A null list makes addAll throw a NullPointerException; duplicate hosts are kept.
        hosts.addAll(lists);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLogProject() {
        return logProject;
    }

    public void setLogProject(String logProject) {
        this.logProject = logProject;
    }

    public String getEnvId() {
        return envId;
    }

    public void setEnvId(String envId) {
        this.envId = envId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }



    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public String getLogStore() {
        return logStore;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }



    public List<String> getHosts() {
        // Returns the field itself, so callers see hosts added later.
        return hosts;
    }


    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

}
