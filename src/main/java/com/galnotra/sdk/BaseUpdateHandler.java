/*
 * Splits action 320 updates into onSuccess and onFailure hooks. onUpdate is final, so subclasses
 * only override the hooks.
 */
package com.galnotra.sdk;

import java.util.Map;

public class BaseUpdateHandler extends UpdateDispatcher {
    @Override
    public final void onUpdate(int action, Object[] result) {
        switch (action) {
            case 320:
                // result[1] is a count on success and an error code on failure; result[2] is the
                // request map.
                boolean success = (boolean) result[0];
                if (success) {
                    onSuccess(action, (int) result[1], (Map<String, String>) result[2]);
                } else {
                    onFailure(action, (int) result[1], (Map<String, String>) result[2]);
                }
                break;
        }
    }

    public void onSuccess(int action, int count, Map<String, String> params) {

    }

    public void onFailure(int action, int errcode, Map<String, String> params) {

    }
}
