/*
 * Replacement for androidx's FileProvider (the AndroidX core library is not on this build's class
 * path): it hands out content URIs for the app's files, content://<authority>/root/<absolute
 * path>, and serves them read-only to whom the app grants them.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {
    private static final String ROOT = "root";

    /**
     * Ignores context and any configured paths: every file maps under the fixed "root" segment,
     * where androidx reads allowed paths from the provider's XML metadata.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(ROOT).appendEncodedPath(file.getAbsolutePath().substring(1)).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        if (path == null || !path.startsWith("/" + ROOT + "/")) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(new File(path.substring(ROOT.length() + 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type, where androidx derives it from the file extension.
        return "image/*";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // androidx returns a cursor with display name and size; this gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // androidx deletes the file and returns 1 on success; this deletes nothing.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
