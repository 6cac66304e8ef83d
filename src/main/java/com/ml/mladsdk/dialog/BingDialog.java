/*
 * Collects an area code, phone number and verification code and hands them to
 * MLADSDK.submitVerification, which checks the input, shows the toasts and reports back through
 * UploadListener. The send-code button passes 2 with the number and a bindPhone code type. The
 * submit button passes 1 with all three fields and, on success, closes the dialog and tells the
 * BindListener. Views exist from the constructor, but click handlers are wired in onCreate, so
 * they take effect from the first show. setOnBindListener must be called before a submit result
 * arrives.
 */
package com.ml.mladsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ml.mladsdk.MLADSDK;
import com.ml.mladsdk.R;
import com.ml.mladsdk.listener.BindListener;
import com.ml.mladsdk.listener.UploadListener;
import com.ml.utils.DisplayUtil;

import java.util.HashMap;

/**
 * 绑定手机号对话框
 */

public class BingDialog extends Dialog {

    /**
     * Code type of the verification code sent for binding a phone.
     */
    private static final String CODE_TYPE_BIND_PHONE = "bindPhone";

    /**
     * 是否能关闭
     */
    private boolean mCanClose = false;

    /**
     * 主布局
     */
    private View rootView;

    private Context mActivity;

    private ImageView iv_back;          //返回
    private EditText et_phone_code;     //地区号
    private EditText et_phone_number;   //手机号
    private EditText et_verify_code;    //验证码
    private Button btn_send_code;       //发送验证码
    private Button btn_submit;          //提交绑定

    private BindListener mBindListener; //绑定回调

    /**
     * Public as well as settable through setOnCloseListener; when it is null, the back button only
     * closes the dialog.
     */
    public OnCloseListener mOnCloseListener;

    /**
     * Views are inflated here. canClose sets whether the back button shows.
     */
    public BingDialog(@NonNull Activity mActivity, boolean canClose) {
        super(mActivity, R.style.ChooseImageDialogTheme);
        this.mActivity = mActivity;
        // Stored before init(), which reads it to show or hide the back button.
        this.mCanClose = canClose;
        init();
        // Only the back button or a bound phone closes the dialog.
        setCancelable(false);
    }

    /**
     * 初始化
     */
    private void init() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bind_phone, null);
        setContentView(rootView);
        iv_back = rootView.findViewById(R.id.iv_back);
        et_phone_code = rootView.findViewById(R.id.et_phone_code);
        et_phone_number = rootView.findViewById(R.id.et_phone_number);
        et_verify_code = rootView.findViewById(R.id.et_verify_code);
        btn_send_code = rootView.findViewById(R.id.btn_send_code);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        //判断是否可以关闭弹窗
        iv_back.setVisibility(mCanClose ? View.VISIBLE : View.GONE);

        // Centres the window at 335 dp converted to pixels and lets the height follow the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtil.dp2px(mActivity, 335);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the optional close listener runs with the
                // dialog already closed.
                dismiss();
                // Not every caller sets a close listener.
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MLADSDK checks the input and shows the toasts.
                HashMap<String, String> param = new HashMap<String, String>();
                // Only the phone number is sent here; the area code field is not part of this
                // request.
                param.put("sendTo", et_phone_number.getText().toString().trim());
                param.put("codeType", CODE_TYPE_BIND_PHONE);
                // Both callbacks are empty: a sent code changes nothing in the dialog, and the
                // button stays tappable.
                MLADSDK.getInstance().submitVerification(2, param, new UploadListener() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MLADSDK checks the input and shows the toasts.
                HashMap<String, String> param = new HashMap<String, String>();
                // Each field is trimmed so that stray spaces don't reach MLADSDK's checks.
                param.put("phoneNumber", et_phone_number.getText().toString().trim());
                param.put("phoneCode", et_phone_code.getText().toString().trim());
                param.put("verifyCode", et_verify_code.getText().toString().trim());
                MLADSDK.getInstance().submitVerification(1, param, new UploadListener() {
                    @Override
                    public void onSuccess(String result) {
                        //关闭弹窗
                        dismiss();
                        // This runs after the dismiss above, so the listener may open another
                        // dialog or screen.
                        mBindListener.onSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the dialog stays open with its input, so the user can correct
                        // it and submit again.
                        mBindListener.onFail(msg);
                    }
                });
            }
        });
    }

    /**
     * 设置绑定监听器
     */
    public void setOnBindListener(BindListener listener) {
        mBindListener = listener;
    }

    /**
     * 设置关闭的点击监听
     */
    public void setOnCloseListener(OnCloseListener closeListener) {
        mOnCloseListener = closeListener;
    }

    /**
     * Called after the back button has closed the dialog, which only happens when canClose was
     * true.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
