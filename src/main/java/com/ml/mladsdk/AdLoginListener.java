/*
 * Receives the login result and its signature on success.
 */
package com.ml.mladsdk;

public interface AdLoginListener {
    void onSuccess(MLADLoginParams mladLoginParams);
}
