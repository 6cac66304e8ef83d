/*
 * A single callback, onRemove, which takes no arguments and returns nothing.
 */
package com.ml.mladsdk.listener;

public interface AdViewRemoveClickListener {
    void onRemove();
}
