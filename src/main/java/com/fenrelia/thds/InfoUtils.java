/*
 * Answers device and app questions with the platform's current Activity as context: device ids
 * through PhoneIUtils and the Settings ANDROID_ID, and version, package name and label through the
 * PackageManager. Each call looks them up afresh; nothing is cached.
 */
package com.fenrelia.thds;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ml.utils.PhoneIUtils;

/**
 * Device and app facts, read from the running app.
 */
public class InfoUtils extends BaseUtils {

    public String getImei() {
        return PhoneIUtils.getDeviceId(getActivity());
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        // When the package lookup fails, the answer is an empty string, not null.
        return info == null ? "" : info.versionName;
    }

    public String getVersionCode() {
        PackageInfo info = getPackageInfo();
        // versionCode is an int turned into text, so 42 becomes "42".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getAppName() {
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    private PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
