package com.ml.mladsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.mladsdk.config.AdConfigListBean;
import com.ml.mladsdk.listener.AdViewRemoveClickListener;

import java.util.List;

/**
 * Base of the ad views. The ad networks named in the init reply are outside services whose SDKs
 * are not in the project, so a view shows a plain placeholder for the first entry of its
 * adConfigList and reports show, click and close to its AdSdkListener and to the ad log.
 */
public abstract class PlaceholderAdView extends FrameLayout {

    /**
     * The ad shown: the first entry of adConfigList, null when the list is empty.
     */
    protected AdConfigListBean mAdConfig;

    /**
     * May stay null: MLADSDK passes the listener registered for the space, if any.
     */
    protected AdSdkListener mAdSdkListener;

    protected AdViewRemoveClickListener mRemoveClickListener;

    /**
     * Runs the view's reports, so that those still pending can be dropped.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private String mAdRequestId;

    private TextView tv_ad_info;    //广告信息
    private ImageView iv_close;     //关闭

    protected PlaceholderAdView(Activity activity, String adRequestId, List<AdConfigListBean> adConfigList, int layoutId) {
        super(activity);
        this.mAdRequestId = adRequestId;
        if (adConfigList != null && !adConfigList.isEmpty()) {
            mAdConfig = adConfigList.get(0);
        }
        View rootView = LayoutInflater.from(activity).inflate(layoutId, this, true);
        tv_ad_info = rootView.findViewById(R.id.tv_ad_info);
        iv_close = rootView.findViewById(R.id.iv_close);
        if (mAdConfig != null) {
            tv_ad_info.setText("广告\n" + mAdConfig.getChannel().getCName() + "  " + mAdConfig.getConfig().getCodeId());
            initListener();
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdSdkListener != null) {
                    mAdSdkListener.onADClick();
                }
                MLADSDK.getInstance().uploadAdLog(mAdRequestId, mAdConfig.getConfigId(), "click");
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                if (mAdSdkListener != null) {
                    mAdSdkListener.onADClose();
                }
                MLADSDK.getInstance().uploadAdLog(mAdRequestId, mAdConfig.getConfigId(), "close");
                mRemoveClickListener.onRemove();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted: adding a view to a shown window attaches it at once, and MLADSDK sets the
        // listener after the constructor.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onShown();
            }
        });
    }

    /**
     * Reports the show, or an error when there is no ad; a view without an ad is taken off.
     */
    protected void onShown() {
        if (mAdConfig == null) {
            if (mAdSdkListener != null) {
                mAdSdkListener.onADError();
            }
            mRemoveClickListener.onRemove();
            return;
        }
        if (mAdSdkListener != null) {
            mAdSdkListener.onADShow();
        }
        MLADSDK.getInstance().uploadAdLog(mAdRequestId, mAdConfig.getConfigId(), "show");
    }

    /**
     * 设置广告监听器
     */
    public void setAdSdkListener(AdSdkListener adSdkListener) {
        mAdSdkListener = adSdkListener;
    }

    /**
     * 设置移除监听器
     */
    public void setRemoveClickListener(AdViewRemoveClickListener removeClickListener) {
        mRemoveClickListener = removeClickListener;
    }
}
