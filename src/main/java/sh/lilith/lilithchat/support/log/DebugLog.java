/*
 * Debug logging of the chat library, off unless enabled is set.
 */
package sh.lilith.lilithchat.support.log;

import android.util.Log;

public final class DebugLog {
    public static boolean enabled;

    private DebugLog() {
    }

    public static void log(String message) {
        if (enabled) {
            Log.d("LilithChat", message);
        }
    }
}
