/*
 * The application context and signed-in user that the chat library was started with.
 */
package sh.lilith.lilithchat.jni;

import android.content.Context;

public final class LilithChatInternal {
    private static volatile Context sContext;
    private static volatile long sUserId;

    private LilithChatInternal() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static long getUserId() {
        return sUserId;
    }

    public static void setUserId(long userId) {
        sUserId = userId;
    }
}
