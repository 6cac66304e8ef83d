/*
 * Callback for a share's outcome; neither method carries any data.
 */
package com.ml.mladsdk.listener;

public interface AdShareListener {
    void onSuccess();

    void onFail();
}
