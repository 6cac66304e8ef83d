/*
 * Asks for runtime permissions under one fixed request code and routes the Activity's result back
 * to the single pending PermissionCallback. init must run before hasPermission, which checks
 * against the stored Activity. requestPermissions may use any Activity, but that Activity must
 * forward its result to onRequestPermissionResult.
 */
package com.ml.mladsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of the SDK; the Activity's onRequestPermissionsResult is forwarded here.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 8091;

    private static Activity activity;
    /**
     * Only one callback is held: a second requestPermissions before the result arrives replaces
     * the first.
     */
    private static PermissionCallback callback;

    public static void init(Activity mActivity) {
        activity = mActivity;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity mActivity, String[] permissions, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE);
    }

    /**
     * onGranted when every permission asked was granted, else onDenied; results of other
     * requests are left alone.
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback permissionCallback = callback;
        // Cleared before calling out, so a repeated result is ignored and the callback may start a
        // new request.
        callback = null;
        // An empty result array, as Android gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallback.onGranted();
        } else {
            permissionCallback.onDenied();
        }
    }
}
