/*
 * Static helpers that share a web page or a bitmap either to a WeChat chat or to Moments. Each one
 * builds an IWXAPI with the app id from the SDK init params, registers the app, and checks that
 * WeChat is installed, showing a toast prompt if it is not. It then wraps the content in a
 * WXMediaMessage, uses the current time as the transaction id and sends the request through a
 * second IWXAPI. The four methods differ only in the media object and the scene.
 */
package com.ml.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ml.mladsdk.MLADSDK;
import com.ml.utils.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHelper {

    //分享网页至微信好友
    public static void shareWebPage(Context context, String title, String url, String description, Bitmap iconBitmap) {
        // The app id comes from the SDK init params, which must be loaded before any share call.
        String appId = MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // The first instance, created with signature checking, registers the app and runs the
        // install check. The request itself goes through a second instance created without that
        // flag.
        wxApi.registerApp(appId);

        if (wxApi.isWXAppInstalled()) {
            IWXAPI shareWxApi =  WXAPIFactory.createWXAPI(context, appId);

            //(不支持http:开头的链接)分享网页至微信好友
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;
            // The icon becomes the message thumbnail shown with the page link.
            msg.setThumbImage(iconBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond timestamp is the transaction id, so two shares started in the same
            // millisecond get the same id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends to a chat; shareWebPageToMoments below differs only in using
            // WXSceneTimeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            shareWxApi.sendReq(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    //分享网页至微信朋友圈
    public static void shareWebPageToMoments(Context context, String title, String url, String description, Bitmap iconBitmap) {
        String appId = MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        if (wxApi.isWXAppInstalled()) {
            IWXAPI shareWxApi =  WXAPIFactory.createWXAPI(context, appId);

            //(不支持http:开头的链接)分享网页至微信朋友圈
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;
            msg.setThumbImage(iconBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneTimeline posts to Moments instead of a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            shareWxApi.sendReq(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    //分享图片至微信朋友圈
    public static void shareImageToMoments(Context context, Bitmap bitmap) {
        String appId = MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        if (wxApi.isWXAppInstalled()) {
            IWXAPI shareWxApi =  WXAPIFactory.createWXAPI(context, appId);
            // The full bitmap is the shared image, and a separate scaled copy becomes the
            // thumbnail.
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // Scaled to 150x150 with filtering regardless of aspect ratio, so a 600x300 image is
            // squeezed into a square thumbnail.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150,true);
            // The thumbnail bytes are set directly rather than through setThumbImage as in the
            // web-page methods.
            msg.thumbData = BitmapUtil.toByteArray(thumb, false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            shareWxApi.sendReq(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    //分享图片至微信好友
    public static void shareImage(Context context, Bitmap bitmap) {
        String appId = MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        if (wxApi.isWXAppInstalled()) {
            IWXAPI shareWxApi =  WXAPIFactory.createWXAPI(context, appId);
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // Same thumbnail path as shareImageToMoments; only the scene differs.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150,true);
            msg.thumbData = BitmapUtil.toByteArray(thumb, false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends the image to a chat rather than to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            shareWxApi.sendReq(req);
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
