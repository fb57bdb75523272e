/*
 * Shares local media into Instagram in two ways: as a regular ACTION_SEND share through a chooser,
 * or as a story built from a background image and a sticker. Both public entry points reject a
 * null context, store the context in the shared field, and show a toast and return false when
 * Instagram is missing. shareWithInstagram hands off to shareMediaViaIntent, which reads the
 * stored field, so that field must be set first. shareStories builds Instagram's ADD_TO_STORY
 * intent itself. Files are exposed through the app's FileProvider under the package name plus
 * ".lilith_file_provider".
 */
package com.galnotra.sdk.base.strategy.login.instagram;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnotra.sdk.R;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstagramShareHelper {
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String MIME_TYPE_VIDEO = "video/*";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static InstagramShareHelper sInstance;
    /**
     * Holds the context from the most recent public call; shareMediaViaIntent depends on it being
     * set.
     */
    public Context context;

    /**
     * Finds the first activity in a package whose name contains the Instagram package and that
     * accepts ACTION_SEND for the media type. It aims an explicit intent at that activity and
     * opens a chooser with it. Returns true once the chooser has started, and false if no such
     * activity exists.
     */
    private boolean shareMediaViaIntent(int shareType, String msg, String path) {
        List<Intent> intentList = new ArrayList<Intent>();
        PackageManager packageManager = context.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // share type 13 is a video share
        if (shareType == 13) {
            shareIntent.setType(MIME_TYPE_VIDEO);
        } else {
            shareIntent.setType(MIME_TYPE_IMAGE);
        }

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
        Uri imageUri = null;
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resInfo = resolveInfos.get(i);
            String packageName = resInfo.activityInfo.packageName;
            if (packageName.contains(INSTAGRAM_PACKAGE)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                if (shareType == 13) {
                    intent.setType(MIME_TYPE_VIDEO);
                } else {
                    intent.setType(MIME_TYPE_IMAGE);
                }
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                try {
                    // A null path or a file the provider does not cover throws here. The error is
                    // caught, and the intent goes out without EXTRA_STREAM. The chooser is still
                    // started whenever a target was found, whether or not the URI was built.
                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setPackage(packageName);
                intentList.add(intent);
                break;
            }
        }

        if (!intentList.isEmpty()) {
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
            if (imageUri != null) {
                context.grantUriPermission(INSTAGRAM_PACKAGE, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            context.startActivity(chooserIntent);
            return true;
        }
        return false;
    }

    public static InstagramShareHelper getInstance() {
        if (sInstance == null) {
            sInstance = new InstagramShareHelper();
        }
        return sInstance;
    }

    /**
     * Returns true once the story intent is built, even when no activity resolves it and nothing
     * is started. Returns false for a null context, a missing Instagram app, or any exception
     * while building the URIs or starting the activity.
     */
    public boolean shareStories(Context context, String localUrlBackground, String localUrlSticker) {
        if (context == null) {
            LLog.e("InstagramShareHelper", "context is null");
            return false;
        }
        this.context = context;
        if (!AppUtils.isPackageInstalled(context, INSTAGRAM_PACKAGE)) {
            Toast.makeText(context, R.string.lilith_sdk_instagram_not_install, Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            Uri uriBackground = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(localUrlBackground));
            Uri uriSticker = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(localUrlSticker));
            String sourceApplication = context.getPackageName();

            // The background image travels as the intent data with an image type. The sticker
            // travels as the "interactive_asset_uri" extra, and "source_application" carries the
            // caller's package name.
            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
            intent.putExtra("source_application", sourceApplication);

            // setFlags replaces every existing flag. This read grant covers the data URI (the
            // background), but not a URI placed in an extra, which is why the sticker is granted
            // explicitly below.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("interactive_asset_uri", uriSticker);
            intent.setDataAndType(uriBackground, MIME_TYPE_IMAGE);

            context.grantUriPermission(INSTAGRAM_PACKAGE, uriSticker, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Checking that an activity resolves first avoids the ActivityNotFoundException that
            // startActivity throws when nothing handles the action.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean shareWithInstagram(Context context, int shareType, String msg, String path) {
        if (context == null) {
            LLog.e("InstagramShareHelper", "context is null");
            return false;
        }
        this.context = context;
        // The try also wraps shareMediaViaIntent, so a failure there, such as in startActivity,
        // becomes a false return instead of an exception.
        try {
            if (AppUtils.isPackageInstalled(context, INSTAGRAM_PACKAGE)) {
                return shareMediaViaIntent(shareType, msg, path);
            } else {
                Toast.makeText(context, R.string.lilith_sdk_instagram_not_install, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
