/*
 * Routes two update types to empty hooks for subclasses: type 600 goes to onJsonEvent on success
 * or onMapEvent on failure, and type 601 passes a string to onTextEvent. Other types are ignored.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class ServerEventHandler extends UpdateDispatcher {

    @Override
    public void onUpdate(int type, Object[] args) {

        switch (type) {
            case 600: {

                if (args == null) {
                    return;
                }

                if (args.length < 3) {
                    return;
                }

                boolean success = (Boolean)args[0];
                if (success) {
                    // On success the JSON response is read from slot 3, null when there is none.
                    JSONObject jo = args.length > 3 ? (JSONObject)args[3] : null;
                    onJsonEvent(type, jo);
                } else {
                    Map<String, String> params = null;
                    int what;
                    // Slot 1 is used as the parameter map only when it is a Map; otherwise params
                    // stays null, and the code always comes from slot 2.
                    if (args[1] instanceof Map) {
                        params = (Map<String, String>) args[1];
                        what = (Integer) args[2];
                    } else {
                        what = (Integer)args[2];
                    }
                    onMapEvent(type, params, what);
                }
                break;
            }
            case 601: {

                if (args == null || args.length < 1) {
                    return;
                }

                String code = (String)args[0];
                onTextEvent(type, code);
                break;
            }
        }
    }

    public void onJsonEvent(int type, JSONObject jo){

    }

    public void onMapEvent(int type, Map<String, String> params, int what){

    }

    public void onTextEvent(int type, String code){

    }
}
