/*
 * Reports an outcome: no data on success, a message string on failure.
 */
package com.ml.mladsdk.listener;

public interface BindListener {
    void onSuccess();

    void onFail(String msg);
}
