/*
 * Fetches images over HTTP and hands them over on the main thread. A view is only set when it
 * still waits for that url (a later load on the same view wins).
 */
package sh.lilith.lilithchat.service.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import sh.lilith.lilithchat.util.net.HttpClient;

public class ImageLoader {
    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The third argument's meaning is not fixed by any caller (all pass false); it changes nothing.
     */
    public void load(final ImageView view, final String url, boolean unused) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        load(url, new Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Calls back only when an image arrived; an empty url or a failed fetch leaves things as they are.
     */
    public void load(String url, final Callback callback) {
        if (url == null || url.isEmpty()) {
            return;
        }
        HttpClient.request(url, null, new HttpClient.Callback() {
            @Override
            public void onResult(int status, byte[] body) {
                Bitmap bitmap = status == 200 ? BitmapFactory.decodeByteArray(body, 0, body.length) : null;
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }
}
