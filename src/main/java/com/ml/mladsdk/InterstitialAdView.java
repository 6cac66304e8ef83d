package com.ml.mladsdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ml.mladsdk.config.AdConfigListBean;
import com.ml.mladsdk.config.Position;

import java.util.List;

/**
 * 插屏广告（占位）
 */
public class InterstitialAdView extends PlaceholderAdView {

    private Position mPosition;

    /**
     * adAppIds would start the ad networks' SDKs, which are not in the project. position may be
     * null: the view then keeps the layout params it is added with.
     */
    public InterstitialAdView(Activity activity, String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList, Position position) {
        super(activity, adRequestId, adConfigList, R.layout.view_ad);
        this.mPosition = position;
    }

    @Override
    protected void onAttachedToWindow() {
        if (mPosition != null) {
            // Placed here, as the layout params are the ones MLADSDK adds it with.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.width = mPosition.getWidth();
            lp.height = mPosition.getHeight();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = mPosition.getX();
            lp.topMargin = mPosition.getY();
            setLayoutParams(lp);
        }
        super.onAttachedToWindow();
    }

    /**
     * 释放：drops the reports still pending and the listeners.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mAdSdkListener = null;
        mRemoveClickListener = null;
    }
}
