/*
 * Static facade over the MLADSDK singleton: each method fetches MLADSDK.getInstance() and forwards
 * its arguments unchanged to one instance method, returning a value only for isLogin. Names differ
 * between the two sides, such as showAd going to registerAdSpace, upload to submitVerification and
 * startCashOutWithDict to withdraw. No state is kept here, so every call sees MLADSDK's current
 * state.
 */
package com.ml.mladsdk;

import android.app.Activity;

import com.ml.mladsdk.config.Position;
import com.ml.mladsdk.listener.AdShareListener;
import com.ml.mladsdk.listener.AutoLoginListener;
import com.ml.mladsdk.listener.BindInvitationListener;
import com.ml.mladsdk.listener.BindListener;
import com.ml.mladsdk.listener.UploadFeedBackListener;
import com.ml.mladsdk.listener.UploadListener;
import com.ml.mladsdk.listener.WithdrawalCallBackListener;

import java.util.Map;

/**
 * The SDK's static entry for a channel adapter; each call is MLADSDK's own method.
 */
public class MLAdCenterSDK {

    public static void init(Activity activity, AdInitListener initListener) {
        // The listener and Activity are passed on as given.
        MLADSDK.getInstance().init(activity, initListener);
    }

    public static void initReceiver() {
        // initReceiver and destoryReceiver pair up: the first registers MLADSDK's WeChat receiver,
        // the second unregisters it.
        MLADSDK.getInstance().registerWeChatReceiver();
    }

    public static void destoryReceiver() {
        MLADSDK.getInstance().unregisterWeChatReceiver();
    }

    public static void autoLogin(AutoLoginListener autoLoginListener) {
        MLADSDK.getInstance().autoLogin(autoLoginListener);
    }

    /**
     * The overload with a type goes to loginByType; the one without goes to plain login.
     */
    public static void login(int type, AdLoginListener loginListener) {
        MLADSDK.getInstance().loginByType(type, loginListener);
    }

    public static void login(AdLoginListener loginListener) {
        MLADSDK.getInstance().login(loginListener);
    }

    /**
     * showAd registers the space name with its position and listener rather than drawing anything
     * here; closeAd closes the interstitial registered under the same name.
     */
    public static void showAd(String spaceName, Position position, AdSdkListener adSdkListener) {
        MLADSDK.getInstance().registerAdSpace(spaceName, position, adSdkListener);
    }

    public static void closeAd(String spaceName) {
        MLADSDK.getInstance().closeInterstitialBySpace(spaceName);
    }

    public static void showUserCenterWithUserInfo(MLWithdrawalParams params) {
        MLADSDK.getInstance().openUserInfo(params);
    }

    /**
     * The map is passed through unchanged; the keys it needs are set by MLADSDK.
     */
    public static void startCashOutWithDict(Map<String, String> params, WithdrawalCallBackListener listener) {
        MLADSDK.getInstance().withdraw(params, listener);
    }

    /**
     * mode picks the kind of share and is forwarded untouched.
     */
    public static void shareToWechat(int mode, MLShareParams shareParams, AdShareListener listener) {
        MLADSDK.getInstance().share(mode, shareParams, listener);
    }

    public static void bindWechat(BindListener bindListener) {
        MLADSDK.getInstance().bindWeChat(bindListener);
    }

    public static void sendInvitation(Map<String, String> params, BindInvitationListener listener) {
        MLADSDK.getInstance().bindInvitation(params, listener);
    }

    /**
     * type and params go straight to submitVerification.
     */
    public static void upload(int type, Map<String, String> params, UploadListener listener) {
        MLADSDK.getInstance().submitVerification(type, params, listener);
    }

    public static void uploadFeedback(String content, UploadFeedBackListener listener) {
        MLADSDK.getInstance().submitFeedback(content, listener);
    }

    /**
     * The only method returning a value: MLADSDK's current login state.
     */
    public static boolean isLogin() {
        return MLADSDK.getInstance().isLoggedIn();
    }
}
