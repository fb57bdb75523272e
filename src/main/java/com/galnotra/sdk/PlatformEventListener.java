/*
 * Unpacks platform update callbacks into success and failure hooks for a fixed set of event ids:
 * only 20 to 24 and 314 are forwarded, and every other id is ignored.
 */
package com.galnotra.sdk;

import java.util.Map;

public class PlatformEventListener extends UpdateDispatcher {

    @Override
    public final void onUpdate(int eventId, Object... args) {
        // only these event ids are forwarded
        switch (eventId) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 314:
                // args must be [Boolean success, Integer action, Map result]; shorter arrays are
                // dropped. Both hooks are empty by default, so a subclass overrides only what it
                // needs.
                if (args != null && args.length >= 3) {
                    boolean isSuccess = (Boolean) args[0];
                    if (isSuccess) {
                        Map<String, String> resultMap = (Map<String, String>) args[2];
                        onSuccess(eventId, (Integer) args[1], resultMap);
                    } else {
                        Map<String, String> resultMap = (Map<String, String>) args[2];
                        onFailure(eventId, (Integer) args[1], resultMap);
                    }
                }
                break;
        }
    }

    public void onSuccess(int eventId, int action, Map<String, String> params) {

    }

    public void onFailure(int eventId, int action, Map<String, String> params) {

    }
}
