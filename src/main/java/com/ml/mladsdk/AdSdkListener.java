/*
 * Receives an ad's show, click, close, video-end and error events.
 */
package com.ml.mladsdk;

public interface AdSdkListener {
    void onADShow();

    void onADClick();

    void onADClose();

    void onVideoComplete();

    void onADError();
}
