/*
 * A login view with two buttons inflated from R.layout.view_login into itself. Guest login asks
 * MLADSDK to log in as a guest and, on success, calls the remove listener; WeChat login sets
 * MLADSDK's auth type to 0 and sends the WeChat auth request from the Activity. It expects
 * setRemoveClickListener to have been called before a guest login succeeds.
 */
package com.ml.mladsdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ml.mladsdk.listener.AdViewRemoveClickListener;
import com.ml.template.WeChatLoginHelper;

/**
 * 登录界面：游客登录和微信登录
 */
public class LoginFenreliaView extends FrameLayout {

    private Activity mActivity;

    private Button btn_guest_login;     //游客登录
    private Button btn_wechat_login;    //微信登录

    private AdViewRemoveClickListener mRemoveClickListener;

    public LoginFenreliaView(Activity activity) {
        super(activity);
        this.mActivity = activity;
        // attachToRoot true adds the layout's children to this FrameLayout, so findViewById on the
        // returned root finds the buttons.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.view_login, this, true);
        btn_guest_login = rootView.findViewById(R.id.btn_guest_login);
        btn_wechat_login = rootView.findViewById(R.id.btn_wechat_login);
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        btn_guest_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MLADSDK.getInstance().loginAsGuest(new AdLoginListener() {
                    @Override
                    public void onSuccess(MLADLoginParams mladLoginParams) {
                        // The field is read when login succeeds, not when the button is clicked,
                        // so a listener set after construction still applies.
                        mRemoveClickListener.onRemove();
                    }
                });
            }
        });

        btn_wechat_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // MLADSDK's WeChat receiver logs in with the code and takes this view off.
                MLADSDK.getInstance().setAuthType(0);
                // Only starts the request; this view does not wait for or handle its answer.
                WeChatLoginHelper.sendAuthRequest(mActivity);
            }
        });
    }

    /**
     * 设置移除监听器
     */
    public void setRemoveClickListener(AdViewRemoveClickListener removeClickListener) {
        // Replaces any earlier listener; only the latest one is told.
        mRemoveClickListener = removeClickListener;
    }
}
