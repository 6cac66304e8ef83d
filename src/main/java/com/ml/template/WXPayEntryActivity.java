/*
 * Receives WeChat payment callbacks, logs the error code of a pay response and closes itself;
 * nothing is broadcast or returned to the app. onCreate and onNewIntent both pass their intent to
 * the stored IWXAPI, which calls onResp.
 */
package com.ml.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ml.mladsdk.MLADSDK;
import com.ml.mladsdk.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Kept so onNewIntent can pass later intents to the same API object.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        initWxApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both branches log the same line, so a cancel and any other pay result differ only in the
        // logged errCode.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.e("WXPayEntry", "errCode=" + resp.errCode);
            } else {
                Log.e("WXPayEntry", "errCode=" + resp.errCode);
            }
        }
        // Runs for every response, whether or not it is a pay response.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, MLADSDK.getInstance().getInitParams().getData().getChannelAppIds().getWeChat().getAppId(), true);
        wxApi.handleIntent(getIntent(), this);
    }

}
