/*
 * Bridges the Android lifecycle to the platform: on creation it records itself in KYPlatform,
 * installs a new FenreliaSDK as the channel SDK and forwards onCreate to it. Permission results go
 * to both the channel SDK and KYPlatform's PermissionUtils; activity results go only to
 * PermissionUtils.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrelia.mlad.FenreliaSDK;

/**
 * The launcher: registers itself with the platform, creates the channel SDK and hands both the
 * Activity events they act on.
 */
public class KYActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK is created, so the SDK's onCreate and getActivity already find this
        // Activity.
        KYPlatform.getInstance().setActivity(this);
        KYPlatform.getInstance().setChannelSDK(new FenreliaSDK());
        KYPlatform.getInstance().getChannelSDK().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The SDK hears of destruction before the Activity's own teardown runs.
        KYPlatform.getInstance().getChannelSDK().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KYPlatform.getInstance().getChannelSDK().onRequestPermissionsResult(requestCode, permissions, grantResults);
        KYPlatform.permissions().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The channel SDK's onActivityResult is not called here; only PermissionUtils sees the
        // result.
        KYPlatform.permissions().onActivityResult(requestCode, resultCode, data);
    }
}
