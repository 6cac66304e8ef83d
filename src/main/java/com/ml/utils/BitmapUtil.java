/*
 * Turns a bitmap into lossless PNG bytes for callers that need the raw image data.
 */
package com.ml.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * The bitmap as PNG bytes; recycles it when asked.
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes after compress, so the bytes are already complete, but the caller's
        // bitmap can't be used afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
