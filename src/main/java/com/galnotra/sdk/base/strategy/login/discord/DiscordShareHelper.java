/*
 * Shares a local image or video file into the Discord app through an Android chooser.
 * shareWithDiscord first checks that Discord is installed. It then asks the package manager which
 * activities accept ACTION_SEND for the chosen media type and keeps the first one in a Discord
 * package. The file is wrapped in a content URI from the app's FileProvider, Discord is granted
 * read and write access to it, and the chooser is started. No per-call state is kept, so the
 * lazily created singleton is only a shared access point.
 */
package com.galnotra.sdk.base.strategy.login.discord;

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

public class DiscordShareHelper {
    public static final String MIME_TYPE_TEXT = "text/plain";
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String MIME_TYPE_VIDEO = "video/*";
    public static final String DISCORD_PACKAGE = "com.discord";
    public static DiscordShareHelper sInstance;

    public static DiscordShareHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DiscordShareHelper();
        }
        return sInstance;
    }

    /**
     * Returns true only after the chooser was started. It returns false when the context is null,
     * when Discord is not installed (a toast is shown), when no Discord activity accepts the media
     * type, or when the file URI could not be built.
     */
    public boolean shareWithDiscord(Context context, int shareType, String msg, String imagePath) {
        if (context == null) {
            LLog.e("DiscordShareHelper", "context is null");
            return false;
        }

        if (AppUtils.isPackageInstalled(context, DISCORD_PACKAGE)) {
            Uri imageUri = null;
            List<Intent> intentList = new ArrayList<Intent>();
            PackageManager packageManager = context.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // share type 13 is a video share
            if (shareType == 13) {
                shareIntent.setType(MIME_TYPE_VIDEO);
            } else {
                shareIntent.setType(MIME_TYPE_IMAGE);
            }

            // The query carries the MIME type, so only activities that accept that kind of media
            // are returned.
            List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);

            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resolveInfo = resInfos.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                // Matching is a substring test on the package name, and the break keeps only the
                // first match, so intentList never holds more than one intent.
                if (packageName.contains(DISCORD_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    if (shareType == 13) {
                        intent.setType(MIME_TYPE_VIDEO);
                    } else {
                        intent.setType(MIME_TYPE_IMAGE);
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    try {
                        // The authority is the host package name plus ".lilith_file_provider". A
                        // null path or a file the provider does not cover throws here. The
                        // exception is caught, imageUri stays null, and the check below then
                        // returns false.
                        imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(imagePath));
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setPackage(packageName);
                    intentList.add(intent);
                    break;
                }
            }

            // Both conditions must hold, so a share is never started without an attached file.
            if (!intentList.isEmpty() && imageUri != null) {
                // The single found intent becomes the chooser's target, which leaves intentList
                // empty for EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
                context.grantUriPermission(DISCORD_PACKAGE, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
                return true;
            }
            return false;
        } else {
            try {
                // The toast is guarded so that a failure to show it still ends with false being
                // returned.
                Toast.makeText(context, R.string.lilith_sdk_discord_not_install, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
