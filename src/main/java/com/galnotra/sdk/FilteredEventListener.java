/*
 * Narrows platform update callbacks to a caller-supplied set of event ids and unpacks their
 * arguments into success or failure hooks that subclasses override.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * An extension of {@link UpdateDispatcher} that only listens for a sub set of platform events
 */
public class FilteredEventListener extends UpdateDispatcher {
    /**
     * A null or empty array means no event ever passes the filter.
     */
    public int[] eventIds;

    public FilteredEventListener(int[] eventIds) {
        this.eventIds = eventIds;
    }

    @Override
    public final void onUpdate(int eventId, Object... args) {
        if (eventIds == null || eventIds.length == 0) {
            return;
        }
        boolean checked = false;
        for (int checkId : eventIds) {
            if (checkId == eventId) {
                checked = true;
                break;
            }
        }
        if (!checked) {
            return;
        }
        // Expected args are [Boolean success, Integer action, Map result]; fewer than three drops
        // the event silently, and other types throw at the casts. Example: eventIds {5} and
        // onUpdate(5, true, 2, map) call onEventSuccess(5, 2, map).
        if (args != null && args.length >= 3) {
            boolean isSuccess = (Boolean) args[0];
            if (isSuccess) {
                Map<String, String> resultMap = (Map<String, String>) args[2];
                onEventSuccess(eventId, (Integer) args[1], resultMap);
            } else {
                Map<String, String> resultMap = (Map<String, String>) args[2];
                onEventFailure(eventId, (Integer) args[1], resultMap);
            }
        }
    }

    public void onEventSuccess(int eventId, int action, Map<String, String> params) {

    }

    public void onEventFailure(int eventId, int action, Map<String, String> params) {

    }
}
