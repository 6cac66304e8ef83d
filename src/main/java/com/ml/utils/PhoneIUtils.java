package com.ml.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class PhoneIUtils {

    private static final String TAG = "PhoneIUtils";

    /**
     * A stable id of the device: the IMEI where the platform still gives it (before Android 10,
     * with READ_PHONE_STATE), else ANDROID_ID, else an id made from the build fingerprint.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Activity activity) {
        String id = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (RuntimeException e) {
                Log.w(TAG, "getDeviceId: " + e);
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + activity.getPackageName()).getBytes()).toString();
        }
        return id;
    }

    /**
     * Runs after JLibrary.InitEntry; no OAID provider is in the app, so the device id stays the
     * one getDeviceId gives.
     */
    public static void initMsaId(Context context) {
        Log.i(TAG, "initMsaId: no OAID provider for " + context.getPackageName());
    }
}
