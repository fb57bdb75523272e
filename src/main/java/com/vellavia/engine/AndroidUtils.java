/*
 * The engine's file helpers for the Application: ReadConfigFile records where the game keeps its
 * own files (the app's files directory), and getSaveOtherPath gives that directory for data saved
 * outside the game's save slots.
 */
package com.vellavia.engine;

import android.content.Context;

public class AndroidUtils {
    private static String saveOtherPath = "";

    public static void ReadConfigFile(Context context) {
        saveOtherPath = context.getFilesDir().getAbsolutePath();
    }

    public static String getSaveOtherPath() {
        return saveOtherPath;
    }
}
