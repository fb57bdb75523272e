/*
 * Decodes a picture from an http or https URL or from a file path, and when it is larger than the
 * given box shrinks it by a single factor so its aspect ratio is kept. Any failure returns null.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/** Loads a picture from a URL or a file, scaled down to fit a maximum size. */
public class BitmapLoader {
    public static Bitmap loadBitmap(String pathOrUrl, int maxWidth, int maxHeight) {
        try {
            Bitmap bitmap;
            // Only these two prefixes are read from the network; any other string is treated as a
            // file path.
            if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
                try (InputStream in = new URL(pathOrUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(pathOrUrl);
            }
            // A non-positive bound turns scaling off, and a picture already inside the box is
            // returned as decoded.
            if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
                    || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
                return bitmap;
            }
            // The smaller ratio wins: 2000x1000 into 500x500 gives 0.25 and 0.5, so 0.25 and a
            // 500x250 result.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            // Each side stays at least one pixel: 4000x10 into 100x100 scales by 0.025, the height
            // rounds to 0 and becomes 1.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            // Also covers a null pathOrUrl, whose startsWith throws before anything is read.
            return null;
        }
    }
}
