/*
 * Reports an upload outcome: no data on success, a message on failure.
 */
package com.ml.mladsdk.listener;

public interface UploadFeedBackListener {
    void onSuccess();

    void onFail(String msg);
}
