/*
 * Stand-in for the device-identifier (MSA/OAID) SDK's JLibrary, which is not served by any
 * registry. It only logs the call; the real SDK loads its native library here.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry (stand-in): " + context.getPackageName());
    }
}
