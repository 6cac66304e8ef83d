/*
 * Receives WeChat SDK callbacks, relays them to the app as local broadcasts and then finishes.
 * onCreate builds an IWXAPI with the WeChat app id from the SDK init params and hands it the
 * launching intent; onNewIntent hands later intents to the same object, which is why it is kept in
 * a field. onResp sends the share-fail action on a denial or cancel, the auth action with the code
 * on a successful login, and the share-success action on any other success.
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

/**
 * 微信相关的操作
 */

public class WXBaseActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate, which runs before any onNewIntent that reuses it.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        // 通过WXAPIFactory工厂，获取IWXApI的示例
        initWxApi();

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Codes other than the three handled here send no broadcast and do not finish the
        // activity.
        switch (baseResp.errCode) {
            // A denial is reported with the same share-fail action as a cancel, so receivers see
            // no difference between the two.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                Intent intentErrDenied = new Intent();
                intentErrDenied.setAction(Constant.WECHAT_SHARE_FAIL_ACTION);
                LocalBroadcastManager.getInstance(WXBaseActivity.this).sendBroadcast(intentErrDenied);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Intent intentErrCancel = new Intent();
                intentErrCancel.setAction(Constant.WECHAT_SHARE_FAIL_ACTION);
                LocalBroadcastManager.getInstance(WXBaseActivity.this).sendBroadcast(intentErrCancel);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    String code = sendResp.code;
                    Intent intent = new Intent();
                    intent.setAction(Constant.WECHAT_AUTH_ACTION);
                    intent.putExtra("WeChatCode", code);
                    LocalBroadcastManager.getInstance(WXBaseActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Constant.WECHAT_SHARE_SUCCESS_ACTION);
                    LocalBroadcastManager.getInstance(WXBaseActivity.this).sendBroadcast(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    private void initWxApi() {
        // The WeChat app id is read from the SDK init params, so they must already be loaded. The
        // true argument turns on signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId(), true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        wxApi.handleIntent(intent, this);
    }
}
