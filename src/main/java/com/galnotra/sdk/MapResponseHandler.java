/*
 * Turns update 300 into calls to onSuccessResult or onFailureResult, which do nothing by default
 * and are meant to be overridden. The extras array carries a Boolean outcome, an int action and an
 * attribute map, and the failure path also carries two JSON objects.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class MapResponseHandler extends ActionParser {

    public void onSuccessResult(int cmd, int action, Map<String, String> attrs) {

    }

    public void onFailureResult(int cmd, int action, Map<String, String> attrs, ActionData actionData) {
    }

    public MapResponseHandler() {
    }

    @Override
    public void onUpdate(int what, Object[] extras) {
        switch (what) {
            case 300:
                // Updates whose extras are null or shorter than three are dropped silently, and no
                // hook runs.
                if (extras != null && extras.length >= 3) {
                    Boolean isSuccess = (Boolean) extras[0];
                    if (isSuccess) {
                        onSuccessResult(what, (int) extras[1], (Map<String, String>) extras[2]);
                    } else {
                        // On failure the two JSON payloads are merged into an ActionData by the
                        // inherited parseActionData before the hook is called.
                        ActionData actionData = parseActionData((JSONObject) extras[3],
                                (JSONObject) extras[4]);
                        onFailureResult(what, (int) extras[1], (Map<String, String>) extras[2], actionData);
                    }
                }
                break;
        }

    }
}
