package com.galnotra.sdk;

/**
 * Hears the game activity's lifecycle as the SDK process is told it (event 102: [Integer state],
 * 1 pause, 2 resume).
 */
public abstract class LifecycleCallback extends UpdateDispatcher {
    public static final int EVENT_LIFECYCLE = 102;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_RESUME = 2;

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onUpdate(int event, Object[] args) {
        if (event != EVENT_LIFECYCLE || args == null || args.length < 1 || !(args[0] instanceof Integer)) {
            return;
        }
        int state = (Integer) args[0];
        if (state == STATE_PAUSE) {
            onPause();
        } else if (state == STATE_RESUME) {
            onResume();
        }
    }
}
