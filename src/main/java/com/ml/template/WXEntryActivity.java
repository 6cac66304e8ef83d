/*
 * Activity for WeChat login and share callbacks that hands its launching intent to a new IWXAPI
 * and turns the response into a local broadcast before finishing. The response mapping matches
 * WXBaseActivity: denial and cancel send the share-fail action, a login sends the auth action with
 * the code, and other successes send share-success. Here the API object is a local variable and
 * onNewIntent is not overridden, so only the intent that created the activity is handled.
 */
package com.ml.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.ml.mladsdk.MLADSDK;
import com.ml.mladsdk.R;
import com.ml.mladsdk.config.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        initWxApi();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only denial, cancel and success are handled; any other code leaves the activity open and
        // sends no broadcast.
        switch (baseResp.errCode) {
            // A denial uses the share-fail action, the same one sent for a cancel.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Intent intentErrDenied = new Intent();
                intentErrDenied.setAction(Constant.WECHAT_SHARE_FAIL_ACTION);
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intentErrDenied);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Intent intentErrCancel = new Intent();
                intentErrCancel.setAction(Constant.WECHAT_SHARE_FAIL_ACTION);
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intentErrCancel);
                finish();

                break;
            case BaseResp.ErrCode.ERR_OK:
                // Any other successful response, such as a share, gets the share-success action
                // with no extras.
                if (baseResp instanceof SendAuth.Resp) {  //登录， 拿到code
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    String code = sendResp.code;
                    Intent intent = new Intent();
                    intent.setAction(Constant.WECHAT_AUTH_ACTION);
                    intent.putExtra("WeChatCode", code);
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    finish();
                } else {  //分享
                    Intent intent = new Intent();
                    intent.setAction(Constant.WECHAT_SHARE_SUCCESS_ACTION);
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    finish();
                }
                break;
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    private void initWxApi() {
        // This API object lives only for this call. It checks signatures and takes the app id from
        // the SDK init params.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId(), true);
        wxApi.handleIntent(getIntent(), this);
    }
}
