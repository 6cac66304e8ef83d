package com.fenrelia.handlers;

import android.util.Log;

import com.fenrelia.KYPlatform;

import org.json.JSONObject;

/**
 * Base of the numbered handlers the game engine calls. A handler's code is the number after the
 * last '_' of its class name (405 for StopXunFeiRecord_0405); its results reach the game under it.
 */
public abstract class H0000 {

    protected abstract String tick(String param);

    /**
     * The engine's entry: runs the handler and returns its answer.
     */
    public String run(String param) {
        return tick(param);
    }

    private int getCode() {
        String name = getClass().getSimpleName();
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
    }

    protected String success() {
        return "success";
    }

    protected String error() {
        return "error";
    }

    protected void callback(JSONObject data) {
        KYPlatform.getInstance().callback(getCode(), data);
    }

    protected void callback(String data) {
        KYPlatform.getInstance().callback(getCode(), data);
    }

    protected void print(String msg) {
        Log.i(getClass().getSimpleName(), msg);
    }

    protected boolean notNullOrEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
