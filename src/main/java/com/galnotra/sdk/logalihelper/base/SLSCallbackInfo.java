/*
 * Gson fills this object from the token reply by reflection and has no setters, so each field
 * holds exactly what the reply carried. A field matches a JSON key through its @SerializedName
 * value or one of the alternates, or else through its own exact name. A key missing from the reply
 * leaves its field null, and every getter then returns that null.
 */
package com.galnotra.sdk.logalihelper.base;

import com.google.gson.annotations.SerializedName;

/**
 * The SLS token service's reply (POST /api/sdk/sls/token), parsed with Gson: temporary
 * credentials, the ingest endpoint and the projects and logstores of each upload channel.
 */
public class SLSCallbackInfo {
    /**
     * Gson accepts the value spelling or either alternate, so the reply may send any of these
     * three forms of the key.
     */
    @SerializedName(value = "accessKeyId", alternate = {"AccessKeyId", "access_key_id"})
    private String accessKeyId;
    @SerializedName(value = "accessKeySecret", alternate = {"AccessKeySecret", "access_key_secret"})
    private String accessKeySecret;
    @SerializedName(value = "securityToken", alternate = {"SecurityToken", "security_token"})
    private String securityToken;
    private String expedite_endpoint;
    private String project;
    private String logstore;
    private String dgc_project_name;
    private String dgc_log_store_name;
    private String sdk_error_logstore;
    private String project_game;
    private String logstore_game;
    /**
     * Kept as the raw string from the reply; callers must parse it themselves and must handle
     * null.
     */
    private String expiration_seconds;

    public String getAccessKeyId() { return accessKeyId; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public String getSecurityToken() { return securityToken; }
    public String getExpedite_endpoint() { return expedite_endpoint; }
    public String getProject() { return project; }
    public String getLogstore() { return logstore; }
    public String getDgc_project_name() { return dgc_project_name; }
    public String getDgc_log_store_name() { return dgc_log_store_name; }
    public String getSdk_error_logstore() { return sdk_error_logstore; }
    public String getProject_game() { return project_game; }
    public String getLogstore_game() { return logstore_game; }
    public String getExpiration_seconds() { return expiration_seconds; }
}
