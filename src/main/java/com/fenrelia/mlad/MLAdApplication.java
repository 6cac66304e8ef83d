/*
 * Application subclass that, when the app process starts, runs two library initialisations with
 * the application context after the framework's own setup.
 */
package com.fenrelia.mlad;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;
import com.ml.utils.PhoneIUtils;

public class MLAdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JLibrary.InitEntry(this);
        PhoneIUtils.initMsaId(this);//聚合Oaid
    }
}
