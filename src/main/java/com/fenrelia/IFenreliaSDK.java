/*
 * Defines the contract a channel SDK adapter fulfils toward the platform: Activity lifecycle hooks
 * that return a Boolean, and game-facing calls that take and return strings. KYActivity creates
 * the adapter, stores it in KYPlatform and forwards onCreate, onDestroy and permission results to
 * it. A few members have defaults: onRequestPermissionsResult returns null, isSupport false,
 * serverCheckLogin and customMethod an empty string. getActivity reads the Activity KYPlatform
 * holds, so it is null until setActivity has run, as KYActivity.onCreate does.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel SDK as the platform sees it: the Activity's events and the game's calls.
 */
public abstract class IFenreliaSDK {

    public abstract Boolean onCreate(Bundle savedInstanceState);

    public abstract Boolean onDestroy();

    public abstract Boolean onConfigurationChanged(Configuration newConfig);

    public abstract Boolean onWindowFocusChanged(boolean hasFocus);

    public abstract Boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract Boolean onNewIntent(Intent intent);

    public abstract Boolean onSaveInstanceState(Bundle outState);

    public abstract Boolean onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * The default returns null, not a Boolean value, so a caller unboxing the result to boolean
     * has to handle null; KYActivity discards the return.
     */
    public Boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        return null;
    }

    /**
     * Returns false for every action code unless overridden.
     */
    public Boolean isSupport(int action) {
        return false;
    }

    public abstract Boolean onStart();

    public abstract Boolean onRestart();

    public abstract Boolean onResume();

    public abstract Boolean onPause();

    public abstract Boolean onStop();

    public abstract Boolean onBackPressed();

    /**
     * Unlike the other hooks this returns a primitive boolean, so it cannot answer with null.
     */
    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract String callInit(String parameter);

    public abstract String showLogin(String parameter);

    /**
     * The default ignores the login result and answers an empty string.
     */
    public String serverCheckLogin(String loginRet) {
        return "";
    }

    public abstract String switchAccount(String callBackInfo);

    public abstract String userCenter(String callBackInfo);

    public abstract String showPay(String parameter);

    public abstract String sendData(String sendInfo);

    public abstract String loginOut(String parameter);

    public abstract String loginInfo(String callBackInfo);

    public abstract Boolean PressBack(String callBackInfo);

    public abstract String getSDKId();

    public String customMethod(int methodType, String callBackInfo) {
        return "";
    }

    public abstract String customExtraData(String extraData);

    public abstract String confirmUserName(String userName);

    public abstract String getSuffix(String suffix);

    public abstract String SetCallback(String arg0);

    /**
     * Reads KYPlatform on each call rather than caching, so it follows whatever setActivity stored
     * last.
     */
    public Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    /**
     * Parses JSON object text; null, empty or bad text gives an empty object.
     */
    protected JSONObject str2Json(String text) {
        if (text == null || text.length() == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // A parse failure, such as "abc" or "[1,2]" (an array, not an object), is swallowed
            // and also yields {}, so callers cannot tell bad text from an empty object.
            return new JSONObject();
        }
    }
}
