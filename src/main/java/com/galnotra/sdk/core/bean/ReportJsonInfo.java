package com.galnotra.sdk.core.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The report mapping of one environment (`<env>_report.json`): for each generic event name, the
 * name and token that each reporter slot uses, e.g. {"activation": {"3": {"name": "...",
 * "token": "..."}}}.
 */
public class ReportJsonInfo implements Serializable {
    private final String json;

    public ReportJsonInfo(String json) throws JSONException {
        new JSONObject(json);
        this.json = json;
    }

    /** The entry of one event for one slot, or null. */
    public JSONObject getEntry(String eventName, int slot) {
        try {
            JSONObject event = new JSONObject(json).optJSONObject(eventName);
            return event == null ? null : event.optJSONObject(String.valueOf(slot));
        } catch (JSONException e) {
            return null;
        }
    }
}
