/*
 * Locations of the chat library's files, and image loads into views.
 */
package sh.lilith.lilithchat.lib.util;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

import sh.lilith.lilithchat.service.image.ImageLoader;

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

    /** Shows the placeholder, then the image from url once loaded. */
    public static void loadWithPlaceholder(ImageView view, String url, int placeholderRes) {
        view.setImageResource(placeholderRes);
        ImageLoader.getInstance().load(view, url, false);
    }

    /** Like loadWithPlaceholder; placeholderRes -1 keeps the view's current image meanwhile. */
    public static void loadImage(ImageView view, String url, int placeholderRes) {
        if (placeholderRes != -1) {
            view.setImageResource(placeholderRes);
        }
        ImageLoader.getInstance().load(view, url, false);
    }
}
