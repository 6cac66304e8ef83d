package com.ml.mladsdk;

import android.app.Activity;

import com.ml.mladsdk.config.AdConfigListBean;

import java.util.List;

/**
 * 开屏广告（占位），铺满Activity
 */
public class SplashAdView extends PlaceholderAdView {

    /**
     * adAppIds would start the ad networks' SDKs, which are not in the project.
     */
    public SplashAdView(Activity activity, String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList) {
        super(activity, adRequestId, adConfigList, R.layout.view_ad);
    }
}
