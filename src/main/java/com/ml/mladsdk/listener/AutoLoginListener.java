/*
 * Reports an auto-login's outcome: login parameters on success, a message on failure.
 */
package com.ml.mladsdk.listener;

import com.ml.mladsdk.MLADLoginParams;

public interface AutoLoginListener {
    void onSuccess(MLADLoginParams mladLoginParams);

    void onFail(String msg);
}
