/*
 * Unpacks update 324 into onSuccess or onFailure, which subclasses override and which do nothing
 * by default.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Dispatches the results of update 324 to onSuccess and onFailure
 */
public class ResponseHandler extends UpdateDispatcher {

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(int command, Object[] obj) {
        switch (command) {
            case 324:
                // The payload is an array of at least four items: success flag, error code,
                // request params and response JSON. A null or shorter array is ignored, as is any
                // other command.
                if (obj != null && obj.length >= 4) {
                    Map<String, String> parameter = (Map<String, String>) obj[2];
                    JSONObject data = (JSONObject) obj[3];
                    boolean success = (boolean) obj[0];
                    if (success) {
                        onSuccess(parameter, data);
                    } else {
                        // The error code in obj[1] is read and unboxed only on failure.
                        int errorCode = (int) obj[1];
                        onFailure(errorCode, data, parameter);
                    }
                }
                break;
        }
    }

    /**
     * Success callback
     *
     * @param params request parameters
     * @param json   return information
     */
    public void onSuccess(Map<String, String> params, JSONObject json) {
    }

    /**
     * Failure callback
     *
     * @param errorCode error code
     * @param json      return information
     * @param params    request parameters
     */
    public void onFailure(int errorCode, JSONObject json, Map<String, String> params) {
    }

}
