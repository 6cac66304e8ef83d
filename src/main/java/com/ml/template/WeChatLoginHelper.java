/*
 * Starts a WeChat sign-in by registering with the WeChat app id from the SDK's init data. If
 * WeChat is installed, it sends an authorisation request for the snsapi_userinfo scope; otherwise
 * it shows a toast asking the user to install it.
 */
package com.ml.template;

import android.app.Activity;
import android.widget.Toast;

import com.ml.mladsdk.MLADSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat for an authorisation code; WeChat answers through the wxapi entry activity.
 */
public class WeChatLoginHelper {

    public static void sendAuthRequest(Activity activity) {
        String appId = MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        wxApi.registerApp(appId);

        if (wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the current time in milliseconds, which gives each request its own
            // value for WeChat to echo back.
            req.state = String.valueOf(System.currentTimeMillis());
            wxApi.sendReq(req);
        } else {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
