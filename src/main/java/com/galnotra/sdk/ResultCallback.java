/*
 * Turns dispatched updates for commands 308 and 309 into onSuccess or onFailure calls, chosen by
 * the Boolean at index 0. The code, parameter map and JSON are passed from indices 1 to 3. Other
 * commands are ignored, and both hooks are empty for subclasses to override.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for the results of commands 308 and 309.
 */
public class ResultCallback extends UpdateDispatcher {
    @Override
    public void onUpdate(int cmd, Object[] args) {

        // The 309 and 308 branches behave the same way.
        if (cmd == 309) {
            if (args == null || args.length < 3) {
                return;
            }
            boolean isSuccess = (boolean) args[0];
            if (isSuccess) {
                onSuccess(cmd, (int) args[1], (Map) args[2], args.length > 3 ? (JSONObject) args[3] : null);
            } else {
                onFailure(cmd, (int) args[1], (Map) args[2], args.length > 3 ? (JSONObject) args[3] : null);
            }
        }
        if (cmd == 308) {
            if (args != null && args.length >= 3) {
                boolean isSuccess = (boolean) args[0];
                if (isSuccess) {
                    onSuccess(cmd, (int) args[1], (Map) args[2], args.length > 3 ? (JSONObject) args[3] : null);
                } else {
                    onFailure(cmd, (int) args[1], (Map) args[2], args.length > 3 ? (JSONObject) args[3] : null);
                }
            }
        }

    }

    /**
     * 成功返回结果
     *
     * @param cmd
     * @param code
     * @param param  查询参数
     * @param result 返回结果
     */
    public void onSuccess(int cmd, int code, Map<String, String> param, JSONObject result) {

    }

    /**
     * 失败返回结果
     *
     * @param cmd
     * @param code
     * @param param  查询参数
     * @param result 返回结果
     */
    public void onFailure(int cmd, int code, Map<String, String> param, JSONObject result) {

    }

}
