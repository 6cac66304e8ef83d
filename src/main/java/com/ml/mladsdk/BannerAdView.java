package com.ml.mladsdk;

import android.app.Activity;

import com.ml.mladsdk.config.AdConfigListBean;

import java.util.List;

/**
 * Banner广告（占位）
 */
public class BannerAdView extends PlaceholderAdView {

    /**
     * adAppIds would start the ad networks' SDKs, which are not in the project.
     */
    public BannerAdView(Activity activity, String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList) {
        super(activity, adRequestId, adConfigList, R.layout.view_ad);
    }
}
