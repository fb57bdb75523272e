/*
 * Runtime permission helper shared through a lazily created singleton. requestPermissions stores
 * the request code, the permissions and the callback. It then either reports every permission as
 * granted at once, or asks the activity for the denied ones. The activity must forward
 * onRequestPermissionsResult to this helper, which passes it to the stored callback when the
 * request code matches. Only one request is tracked at a time, because each call overwrites the
 * stored fields.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Permissions helper
 */

public class PermissionHelper {

    public PermissionCallback callback;
    public int requestCode;
    public String[] permissions;

    /**
     * singleton
     */
    public static PermissionHelper instance;

    /**
     * Creates the shared instance on first use.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * jump to Application settings
     * @param activity to result
     */
    public void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The settings screen returns with APP_SETTINGS_REQUEST_CODE, and onActivityResult takes
        // no action on it.
        activity.startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * activity request permission result
     * @param requestCode same as request
     * @param permission same as request
     * @param grantResults result
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permission, int[] grantResults) {
        // Results with another request code are ignored. Below M nothing is forwarded, because
        // requestPermissions has already answered synchronously there.
        if (requestCode == this.requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                callback.onResult(requestCode, permission, grantResults);
            }
        }
    }

    public static final int APP_SETTINGS_REQUEST_CODE = 20020;

    public static final int REQUEST_CODE_EXTRA = 20030;

    /**
     * check permission,if have no permission request
     * @param activity caller
     * @param requestCode permission code
     * @param permissions permissions
     * @param callback callback with result, or just act as detector
     * @return false if the permissions, the callback or the activity are missing
     */
    public boolean requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        // The fields are stored before the null checks, so even a rejected call replaces the
        // previous request.
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.callback = callback;
        if (this.permissions == null) {
            return false;
        }
        if (this.callback == null) {
            return false;
        }

        // Below M, permissions are granted at install time. Every entry is reported as granted and
        // no activity is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int[] result = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                result[i] = PackageManager.PERMISSION_GRANTED;
            }
            this.callback.onResult(requestCode, permissions, result);
            return true;
        }
        if (activity == null) {
            return false;
        }

        Set<String> justNeedExplain = new HashSet<String>();
        Set<String> firstNeedRequest = new HashSet<String>();

        // Denied permissions are split into those that need a rationale and the rest, which are
        // first-time requests or were denied for good. Empty names are skipped.
        for (String s : permissions) {
            if (TextUtils.isEmpty(s))
                continue;
            if (activity.checkSelfPermission(s) == PackageManager.PERMISSION_DENIED) {
                if (activity.shouldShowRequestPermissionRationale(s)) {
                    justNeedExplain.add(s);
                } else {
                    firstNeedRequest.add(s);
                }
            }
        }
        // First-time permissions are requested before those that need a rationale, so each call
        // asks for one group only. The callback then waits for the forwarded result.
        if (!firstNeedRequest.isEmpty()) {
            // first request
            activity.requestPermissions(firstNeedRequest.toArray(new String[0]), requestCode);
            return true;
        }
        if (!justNeedExplain.isEmpty()) {
            activity.requestPermissions(justNeedExplain.toArray(new String[0]), requestCode);
        } else {
            // When nothing is denied, every requested entry, including any skipped empty names, is
            // reported as granted at once.
            int[] result = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                result[i] = PackageManager.PERMISSION_GRANTED;
            }
            this.callback.onResult(requestCode, permissions, result);
        }
        return true;
    }

    /**
     * permisson request result callback
     */
    public interface PermissionCallback {
        void onResult(int requestCode, String[] permission, int[] grantResults);
    }
}
