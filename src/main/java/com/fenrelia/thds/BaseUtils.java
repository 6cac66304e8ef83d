package com.fenrelia.thds;

import android.app.Activity;
import android.content.Context;

import com.fenrelia.KYPlatform;

/**
 * Base of the platform utilities: the context is the platform's current Activity.
 */
public class BaseUtils {

    protected Context getContext() {
        return KYPlatform.getInstance().getActivity();
    }

    protected Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }
}
