/*
 * Told once when MLADSDK initialisation succeeds.
 */
package com.ml.mladsdk;

public interface AdInitListener {
    void onSuccess();
}
