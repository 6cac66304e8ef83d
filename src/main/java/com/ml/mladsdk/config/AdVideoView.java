package com.ml.mladsdk.config;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ml.mladsdk.InitParams;
import com.ml.mladsdk.PlaceholderAdView;
import com.ml.mladsdk.R;
import com.ml.mladsdk.listener.AdViewRemoveClickListener;

import java.util.List;

/**
 * 激励视频广告（占位）：shows itself over the Activity, counts down its play time, then reports
 * the video complete.
 */
public class AdVideoView extends PlaceholderAdView {

    /**
     * Play time of the placeholder, in seconds.
     */
    private static final int PLAY_SECONDS = 5;

    private TextView tv_countdown;  //倒计时

    private int mSecondsLeft = PLAY_SECONDS;

    /**
     * adAppIds would start the ad networks' SDKs, which are not in the project.
     */
    public AdVideoView(Activity activity, String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList) {
        super(activity, adRequestId, adConfigList, R.layout.view_ad_video);
        tv_countdown = findViewById(R.id.tv_countdown);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        setRemoveClickListener(new AdViewRemoveClickListener() {
            @Override
            public void onRemove() {
                decorView.removeView(AdVideoView.this);
            }
        });
        decorView.addView(this);
    }

    @Override
    protected void onShown() {
        super.onShown();
        if (mAdConfig != null) {
            mHandler.post(mTick);
        }
    }

    /**
     * Counts down one second a run; at the end the video is complete.
     */
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft > 0) {
                tv_countdown.setText(mSecondsLeft + "s");
                mSecondsLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                tv_countdown.setText("奖励已获得");
                if (mAdSdkListener != null) {
                    mAdSdkListener.onVideoComplete();
                }
            }
        }
    };
}
