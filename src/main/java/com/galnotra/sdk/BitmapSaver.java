package com.galnotra.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Saves a picture as a PNG in the app's cache. */
public class BitmapSaver {
    /** The saved file's path; null when it can't be written. */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        File file = new File(context.getCacheDir(), "lilith_sdk_share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
