/*
 * Turns type-307 updates into success or failure callbacks. The payload holds a Boolean result, an
 * Integer request code, the parameter map and a JSON response, in that order. Other types are
 * ignored, and both hooks are empty for subclasses to override.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class ResultEventHandler extends UpdateDispatcher {

    @Override
    public void onUpdate(int type, Object[] objects) {
        switch (type) {
            case 307:

                if (objects == null || objects.length < 3) {
                    return;
                }

                boolean success = (Boolean)objects[0];
                int what = (Integer)objects[1];
                Map<String, String> params = (Map<String, String>)objects[2];
                JSONObject response = objects.length > 3 ? (JSONObject)objects[3] : null;
                if (success) {
                    onSuccess(type, what, params, response);
                } else {
                    onFailure(type, what, params, response);
                }
                break;
        }
    }

    public void onSuccess(int type, int what, Map<String, String> params, JSONObject jo){}
    public void onFailure(int type, int what, Map<String, String> params, JSONObject je){}
}
