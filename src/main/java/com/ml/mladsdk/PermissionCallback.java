/*
 * PermissionManager calls exactly one of these for each request it routes.
 */
package com.ml.mladsdk;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
