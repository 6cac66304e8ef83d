/*
 * Shows a confirm dialog with a title that can be hidden, a message, and cancel and submit buttons
 * whose texts the caller sets. The setters work right after construction because the views are
 * inflated there, while clicks are wired in onCreate on first show. Submit closes the dialog and
 * then calls onSubmit. Cancel calls onCancel and leaves the dialog open, so the listener decides
 * whether to dismiss it. A listener must be set before either button is tapped.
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
import android.widget.TextView;

import com.ml.mladsdk.R;
import com.ml.utils.DisplayUtil;

/**
 * 提示对话框：标题（可隐藏）、内容、取消和确定按钮
 */

public class TipDialog extends Dialog {

    /**
     * 主布局
     */
    private View rootView;

    private Context mActivity;

    private TextView tv_title;      //标题
    private TextView tv_desc;       //内容
    private TextView tv_cancel;     //取消
    private TextView tv_submit;     //确定

    private OnSubmitListener mOnSubmitListener;

    /**
     * Views are inflated here, so the setters work before show().
     */
    public TipDialog(@NonNull Activity mActivity) {
        super(mActivity, R.style.ChooseImageDialogTheme);
        this.mActivity = mActivity;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_tip, null);
        setContentView(rootView);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_desc = rootView.findViewById(R.id.tv_desc);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_submit = rootView.findViewById(R.id.tv_submit);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Centres the window at 300 dp converted to pixels and lets the height follow the content.
        params.width = DisplayUtil.dp2px(mActivity, 300);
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
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before notifying, so the listener may show another dialog.
                dismiss();
                mOnSubmitListener.onSubmit();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves closing to the listener.
                mOnSubmitListener.onCancel();
            }
        });
    }

    /**
     * 设置标题是否可见
     */
    public void setTitleVis(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        tv_title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置取消按钮是否可见
     */
    public void setCancelVis(boolean visible) {
        // GONE frees the cancel button's space and leaves submit as the only button.
        tv_cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置提示内容
     */
    public void setTv_desc(String desc) {
        tv_desc.setText(desc);
    }

    /**
     * 设置取消按钮文字
     */
    public void setTv_cancel(String cancel) {
        tv_cancel.setText(cancel);
    }

    /**
     * 设置确定按钮文字
     */
    public void setTv_submit(String submit) {
        tv_submit.setText(submit);
    }

    /**
     * 设置按钮监听器
     */
    public void setOnSubmitListener(OnSubmitListener listener) {
        mOnSubmitListener = listener;
    }

    /**
     * onSubmit comes after the dialog has closed, while onCancel comes with the dialog still
     * showing.
     */
    public interface OnSubmitListener {
        void onSubmit();

        void onCancel();
    }
}
