/*
 * Checks and requests Android runtime permissions for the current activity and reports the outcome
 * to registered listeners. requestPermission issues the system request on the main thread with a
 * fixed request code. The hosting activity must forward its onRequestPermissionsResult and
 * onActivityResult calls here. There, results are sorted into granted, cancel and errore groups,
 * or the return from the app settings screen is signalled. Each listener is one optional field set
 * beforehand; when it is missing, the matching result is dropped.
 */
package com.fenrelia.thds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.fenrelia.KYPlatform;

/**
 * 权限处理工具
 */
@SuppressLint("NewApi")
public class PermissionUtils extends BaseUtils {

    /**
     * Request code for the app settings screen; onActivityResult reacts only to this value.
     */
    public static final int MY_PERMISSIONS_EXTERNAL = 0x000000a0;
    /* 权限请求码 */
    private static int REQUEST_CODE_PERMISSON = 8090;

    private OnRequestPermissionsListener onRequestPermissionsListener = null;
    public void setOnRequestPermissionsListener(OnRequestPermissionsListener onRequestPermissionsListener) {
        this.onRequestPermissionsListener = onRequestPermissionsListener;
    }

    private OnOpenPermissionsSettingListener onOpenPermissionsSettingListener = null;
    public void setOnOpenPermissionsSettingListener(OnOpenPermissionsSettingListener onOpenPermissionsSettingListener) {
        this.onOpenPermissionsSettingListener = onOpenPermissionsSettingListener;
    }

    /* 检查所需权限 */
    public boolean checkPermission(String... permissions) {
        // Below API 23 permissions are granted at install time, so the check passes without
        // asking.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Stops at the first permission not granted; with no permissions passed the result is
        // true.
        for (String permission : permissions) {
            int status = ContextCompat.checkSelfPermission(getContext(), permission);
            if(status != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(final String[] permissions) {
        // The request is made inside a callback handed to runOnMain rather than directly on the
        // calling thread.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                getActivity().requestPermissions(permissions, REQUEST_CODE_PERMISSON);
                return false;
            }
        });
    }

    /**
     * 请求权限结果
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 权限授予结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without a listener the whole result is discarded, even when the request code matches.
        if(onRequestPermissionsListener == null)
            return;
        if (requestCode == REQUEST_CODE_PERMISSON) {
            String granted = "";
            String cancel = "";
            String errore = "";
            for (int index = 0; index < permissions.length; index ++) {
                String permission = permissions[index];
                // A denied permission goes to cancel if a rationale can still be shown, otherwise
                // to errore; for example, a granted CAMERA and a rationale-eligible denied
                // RECORD_AUDIO leave granted holding the CAMERA name, cancel the RECORD_AUDIO name
                // and errore empty.
                if(grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    // Names are joined with "|", so two granted permissions A and B give "A|B".
                    granted = granted.length() == 0 ? permission : granted + "|" + permission;
                } else if (getActivity().shouldShowRequestPermissionRationale(permission)) {
                    cancel = cancel.length() == 0 ? permission : cancel + "|" + permission;
                } else {
                    errore = errore.length() == 0 ? permission : errore + "|" + permission;
                }
                // Listeners fire once, after the last entry, so an empty permissions array
                // produces no callbacks at all.
                if(index == (permissions.length -1)) {
                    if(cancel.length() > 0)
                        onRequestPermissionsListener.onRequestCancel(cancel);
                    if(errore.length() > 0)
                        onRequestPermissionsListener.onRequestErroe(errore);
                    // onRequestGranted fires only when no permission was denied. onResult always
                    // follows with all three strings, any of which may be empty.
                    if(granted.length() > 0 && (cancel + errore).length() == 0)
                        onRequestPermissionsListener.onRequestGranted(granted);
                    onRequestPermissionsListener.onResult(granted, cancel, errore);
                }
            }
        }

    }

    /**
     * 跳转手动设置权限
     */
    public void askForPermission() {
        // Opens the system details page for this app's package so the user can change permissions
        // by hand; the return comes back through onActivityResult with MY_PERMISSIONS_EXTERNAL.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", KYPlatform.info().getPackageName(), null));
        getActivity().startActivityForResult(intent, MY_PERMISSIONS_EXTERNAL);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MY_PERMISSIONS_EXTERNAL && onOpenPermissionsSettingListener != null) {
            onOpenPermissionsSettingListener.onResult();
        }
    }

    public interface OnRequestPermissionsListener {
        /**
         * 权限请求结果
         * @param granted 已授权
         * @param cancel 未授权
         * @param errore 未授权
         */
        public void onResult(String granted, String cancel, String errore);
        public void onRequestCancel(String permission);
        public void onRequestGranted(String permission);
        public void onRequestErroe(String permission);
    }
    public interface OnOpenPermissionsSettingListener {
        public void onResult();
    }
}
