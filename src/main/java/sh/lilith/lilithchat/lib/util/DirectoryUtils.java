/*
 * Locations of the chat library's files.
 */
package sh.lilith.lilithchat.lib.util;

import android.content.Context;

import java.io.File;

public final class DirectoryUtils {
    private DirectoryUtils() {
    }

    /** The private directory of one user's chat data, created if missing. */
    public static File getUserDir(Context context, long uid) {
        File dir = new File(context.getFilesDir(), "lilithchat/" + uid);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }
}
